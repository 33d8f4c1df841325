/*
 * Routes click events to StatManager: the debug log gets the id with a click_ prefix, while the
 * event sent carries only the bare id. A static flag is exposed through isEnabled.
 */
package com.cydelor.common.eventcollector.auto;

import android.content.Context;

import com.cydelor.common.eventcollector.StatManager;
import com.cydelor.common.utils.LogUtil;

public class AutoEventCollectorUtils {

    private static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logClickEvent(Context context, String id) {
        String clickTag = "click_" + id;
        LogUtil.debug("AutoEventCollectorUtils", clickTag);
        StatManager.onEvent(context, id);
    }
}
