package com.cydelor.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * toast工具类
 * 路径：common
 */
public class ToastUtils {

    /**
     * The string id is resolved through context.getString before showing.
     */
    public static void showShortToast(Context context, int msgId) {
        showShortToast(context, context.getString(msgId));
    }

    public static void showShortToast(Context context, String msg) {
        showToast(context, Toast.LENGTH_SHORT, msg);
    }

    public static void showLongToast(Context context, int msgId) {
        showLongToast(context, context.getString(msgId));
    }

    public static void showLongToast(Context context, String msg) {
        showToast(context, Toast.LENGTH_LONG, msg);
    }

    /**
     * showTimeLike is passed to Toast as the duration, Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(Context context, int showTimeLike, int msgId) {
        showToast(context, showTimeLike, context.getString(msgId));
    }

    public static void showToast(Context context, int showTimeLike, String msg, Object... args) {
        // Must be called from a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, showTimeLike).show();
    }
}
