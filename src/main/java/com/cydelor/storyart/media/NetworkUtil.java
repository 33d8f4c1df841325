/*
 * Reports whether any network is connected and can show a short error toast when none is.
 */
package com.cydelor.storyart.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cydelor.common.utils.ToastUtils;

import music.video.slideshow.maker.R;

public class NetworkUtil {

    /**
     * Returns the same value as isNetworkConnected and additionally shows a toast when that value
     * is false.
     */
    public static boolean checkNetworkAndToast(Context context) {
        if (isNetworkConnected(context)) {
            return true;
        } else {
            ToastUtils.showShortToast(context, R.string.mv_str_net_error);
            return false;
        }
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conn != null) {
                // Scans every network the ConnectivityManager reports; a single one in CONNECTED
                // state is enough to return true.
                NetworkInfo[] infoArr = conn.getAllNetworkInfo();
                if (infoArr != null) {
                    for (int i = 0; i < infoArr.length; i++) {
                        if (infoArr[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while querying counts as not connected.
            return false;
        }
        return false;
    }
}
