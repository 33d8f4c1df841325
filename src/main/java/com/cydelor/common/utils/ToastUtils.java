/*
 * Shows Android toasts; the resource-ID overloads resolve text with context.getString, and every
 * path ends in showToast, which calls Toast.makeText(...).show().
 */
package com.cydelor.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * toast工具类
 * 路径：common
 */
public class ToastUtils {

    public static void showShortToast(Context context, int msgId) {
        // context is dereferenced here, so a null context throws NullPointerException before any
        // toast is made.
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
     * duration is passed to Toast as is: Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(Context context, int duration, int msgId) {
        showToast(context, duration, context.getString(msgId));
    }

    public static void showToast(Context context, int duration, String msg, Object... args) {
        Toast.makeText(context, msg, duration).show();
    }
}
