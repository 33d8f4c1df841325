package com.cydelor.bzmedia.utils;

import android.util.Log;

/**
 * Logging for the bzmedia widgets, through android.util.Log.
 */
public final class BZLogUtil {
    private static final String DEFAULT_TAG = "bz_media";

    private BZLogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(DEFAULT_TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
