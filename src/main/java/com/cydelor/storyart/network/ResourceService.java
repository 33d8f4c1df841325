/*
 * Contract for the app's network calls: version check, resource fetches, resource level lookup,
 * billing submission and file download. None returns a value; each reports back only through the
 * callback or listener passed in.
 */
package com.cydelor.storyart.network;

import android.content.Context;

import com.cydelor.storyart.bean.BillingBean;
import com.cydelor.storyart.bean.DeviceBean;
import com.cydelor.storyart.resource.DownLoadType;

/**
 * The type Network service.
 */
public interface ResourceService {

    /**
     * The outcome arrives through VersionCallback, as update info or as a failure.
     */
    void requestVersion(Context context, VersionCallback callback);

    void requestResource(Context context, int version, String pkgName, String country,
                         DeviceBean deviceBean, int flag, GroupCallback callback);

    void requestResourceLevel(Context context, DeviceBean deviceBean, ResourceCallback callback);

    void enqueueInfo(Context context, int type, String locale, String country,
                     DeviceBean deviceBean, int flag, ResourceCallback callback);

    void sendBillingInfo(Context context, BillingBean billingBean, ResourceCallback callback);

    void download(String tag, String url, String path, int startPos, DownLoadType type,
                  DownloadListener downloadListener);

}
