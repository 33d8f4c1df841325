/*
 * Chooses beta or production servers at startup from the app's version code: 1,000,000 or more
 * selects beta (1000000 is beta, 999999 is production). The choice is logged and passed to both
 * ApiManager and PushRegistrar.
 */
package com.cydelor.storyart.resource;

import android.content.Context;
import android.util.Log;

import com.cydelor.common.utils.AppInfoUtils;
import com.cydelor.storyart.push.country.PushRegistrar;

public class HostProperty {
    public static void init(Context context) {
        int buildType = AppInfoUtils.getVersionCode(context);
        boolean useBeta = false;
        if (buildType >= 1000000) {
            useBeta = true;
        }

        if (useBeta) {
            Log.e(TAG, "HostProperty mode = " + "BETA");
        } else {
            Log.e(TAG, "HostProperty mode = " + "FORMAL");
        }

        ApiManager.setUseBetaHost(useBeta);
        PushRegistrar.setBeta(useBeta);
    }

    private static final String TAG = "HostProperty";
}
