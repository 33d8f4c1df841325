package com.cydelor.common.utils;

import android.util.Log;

import java.util.Locale;

/**
 * 日志工具类
 * Every method writes one line through android.util.Log at the level its name says. Methods that
 * take args are format variants: see format().
 */
public class LogUtil {

    /** Tag used by the one-argument trace. */
    static final String DEFAULT_TAG = "LogUtil";

    // ---- verbose ----

    public static void v(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void verbose(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    public static void trace(String msg) {
        trace(DEFAULT_TAG, msg);
    }

    public static void trace(String tag, String msg) {
        print(Log.VERBOSE, tag, msg);
    }

    // ---- debug ----

    public static void d(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    /**
     * Takes any object, e.g. a response model; it is written as String.valueOf(msg).
     */
    public static void debug(String tag, Object msg) {
        print(Log.DEBUG, tag, String.valueOf(msg));
    }

    public static void debugFormat(String tag, String format, Object... args) {
        print(Log.DEBUG, tag, format(format, args));
    }

    public static void log(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logD(String tag, String msg) {
        print(Log.DEBUG, tag, msg);
    }

    public static void logDebug(String tag, String format, Object... args) {
        print(Log.DEBUG, tag, format(format, args));
    }

    public static void logFormat(String tag, String format, Object... args) {
        print(Log.DEBUG, tag, format(format, args));
    }

    public static void logFormatted(String tag, String format, Object... args) {
        print(Log.DEBUG, tag, format(format, args));
    }

    // ---- info ----

    public static void i(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void logI(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        print(Log.INFO, tag, msg);
    }

    // ---- warn ----

    public static void w(String tag, String format, Object... args) {
        print(Log.WARN, tag, format(format, args));
    }

    public static void warn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void logW(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        print(Log.WARN, tag, msg);
    }

    // ---- error ----

    public static void error(String tag, String format, Object... args) {
        print(Log.ERROR, tag, format(format, args));
    }

    public static void logE(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    public static void logError(String tag, String msg) {
        print(Log.ERROR, tag, msg);
    }

    /**
     * Without args the message is kept as it is, so a '%' in it needs no escaping. With args, a
     * message holding a '%' is a String.format pattern (Locale.US); a message without one gets
     * the args appended, separated by spaces, e.g. ("size: ", 3) gives "size: 3". A pattern that
     * does not fit its args falls back to the appended form.
     */
    static String format(String msg, Object... args) {
        if (args == null || args.length == 0) {
            return msg;
        }
        if (msg != null && msg.indexOf('%') >= 0) {
            try {
                return String.format(Locale.US, msg, args);
            } catch (java.util.IllegalFormatException e) {
                // fall through to the appended form
            }
        }
        StringBuilder sb = new StringBuilder(String.valueOf(msg));
        for (int i = 0; i < args.length; i++) {
            if (i > 0 || (msg != null && !msg.isEmpty() && !msg.endsWith(" "))) {
                sb.append(' ');
            }
            sb.append(args[i]);
        }
        return sb.toString();
    }

    /**
     * android.util.Log throws on a null message, so null is written as "null"; a null tag
     * becomes DEFAULT_TAG.
     */
    private static void print(int priority, String tag, String msg) {
        Log.println(priority, tag == null ? DEFAULT_TAG : tag, msg == null ? "null" : msg);
    }
}
