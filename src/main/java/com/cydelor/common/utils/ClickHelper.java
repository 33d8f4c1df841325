package com.cydelor.common.utils;

/**
 * The fast-click check under another name; it shares ClickGuard's timestamp.
 */
public class ClickHelper {

    public static boolean isFastClick() {
        return ClickGuard.isFastClick();
    }
}
