package com.cydelor.common.utils;

/**
 * 调试开关
 * One process-wide debug flag, off until setEnabled(true). The is* methods are the names
 * different callers use; all of them read the same flag.
 */
public class DebugUtil {

    private static volatile boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        DebugUtil.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebug() {
        return isEnabled();
    }

    public static boolean isDebugMode() {
        return isEnabled();
    }

    public static boolean isDebugEnabled() {
        return isEnabled();
    }
}
