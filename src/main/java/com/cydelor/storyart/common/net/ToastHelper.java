/*
 * Shows short toasts built on the application context. The last plain toast is kept in a map under
 * a single empty-string key so it can be cancelled before the next one appears; showCenteredToast
 * bypasses that map.
 */
package com.cydelor.storyart.common.net;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.util.WeakHashMap;

public class ToastHelper {

    private static WeakHashMap<String, Toast> toasts = new WeakHashMap<>();

    public static void showToast(Context ctx, String message) {
        showFormattedToast(ctx.getApplicationContext(), Toast.LENGTH_SHORT, message);
    }

    public static void showToastRes(Context ctx, int resId) {
        String msg = ctx.getString(resId);
        showToast(ctx.getApplicationContext(), msg);
    }

    private static void showFormattedToast(Context ctx, int length, String message, Object... args) {
        Toast t = toasts.get("");
        // message is only treated as a format pattern when args are given, so plain text with a
        // bare '%' is shown as is.
        String info = args.length > 0 ? String.format(message, args) : message;
        if (t != null) {
            t.cancel();
            t = null;
        }

        // Any stored toast was just cancelled and cleared, so this branch runs on every call; each
        // message gets a fresh Toast whose text is then replaced by info.
        if (t == null) {
            t = Toast.makeText(ctx.getApplicationContext(), message, length);
            toasts.put("", t);
        }
        t.setText(info);
        t.show();
    }

    public static void showCenteredToast(Context ctx, int msgId) {
        Toast t = Toast.makeText(ctx.getApplicationContext(), msgId, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

}
