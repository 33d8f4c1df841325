package com.cydelor.common.utils;

import android.util.Log;

/**
 * The same log lines as LogUtil, under the names some callers use; every method hands on to
 * LogUtil.
 */
public class LogUtils {

    public static void d(String tag, String msg) {
        LogUtil.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtil.debug(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogUtil.error(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        LogUtil.log(tag, msg);
    }

    /**
     * Writes the throwable with its stack trace at error level.
     */
    public static void logException(String tag, Throwable e) {
        LogUtil.error(tag, Log.getStackTraceString(e));
    }
}
