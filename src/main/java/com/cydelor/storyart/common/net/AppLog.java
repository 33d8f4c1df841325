/*
 * Gates Logcat output on a static level set by setLogLevel: debug mode (level 1) lets both
 * logError and logDebug through, while non-debug mode (ERROR) silences both.
 */
package com.cydelor.storyart.common.net;

import android.util.Log;

public class AppLog {

    private static int logLevel = 1;

    public static void setLogLevel(boolean debug) {
        logLevel = debug ? 1 : Log.ERROR;
    }

    public static void logError(String tag, String msg) {
        if (logLevel <= Log.WARN) {
            Log.e(tag, msg);
        }
    }

    public static void logDebug(String tag, String msg) {
        if (logLevel <= Log.VERBOSE) {
            Log.d(tag, msg);
        }
    }
}
