package com.cydelor.common.utils;

import android.os.SystemClock;

/**
 * 防止快速重复点击
 * One shared timestamp for the whole app: a click counts as fast when it comes less than
 * MIN_CLICK_INTERVAL ms after the last click that was let through.
 */
public class ClickGuard {

    public static final long MIN_CLICK_INTERVAL = 500L;

    /** elapsedRealtime of the last click let through; 0 until the first one. */
    private static long lastClickTime = 0L;

    /**
     * Returns true, and keeps the old timestamp, for a click within the interval; otherwise
     * records this click and returns false. The first click is never fast.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime > 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isRapidClick() {
        return isFastClick();
    }
}
