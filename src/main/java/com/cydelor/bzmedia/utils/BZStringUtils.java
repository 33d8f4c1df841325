package com.cydelor.bzmedia.utils;

/**
 * String checks for the bzmedia code.
 */
public final class BZStringUtils {
    private BZStringUtils() {
    }

    /** True for null and for "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
