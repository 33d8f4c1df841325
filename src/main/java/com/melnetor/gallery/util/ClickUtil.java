package com.melnetor.gallery.util;

import android.os.SystemClock;

/**
 * Click throttle shared by the whole app: a click is let through, and its time kept, only when
 * the given interval has passed since the last click let through.
 */
public class ClickUtil {
    public static final long DEFAULT_INTERVAL = 1000L;

    private static long sLastClickTime = -1;

    public static boolean isClickable() {
        return isClickable(DEFAULT_INTERVAL);
    }

    public static synchronized boolean isClickable(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (sLastClickTime >= 0 && now - sLastClickTime < interval) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }
}
