package com.cydelor.common.utils;

import android.content.Context;

/**
 * 应用标识
 */
public class AppUtils {

    /**
     * The app's package name, which identifies the app to the servers.
     */
    public static String getAppIdentifier(Context context) {
        return context.getPackageName();
    }
}
