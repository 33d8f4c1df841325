/*
 * Analytics entry points that delegate to EventCollector, plus a helper that packs one
 * reason/value pair into a parameter map and a shortcut for home request errors.
 */
package com.cydelor.storyart.analytics;

import android.content.Context;

import com.cydelor.storyart.prefs.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class EventReporter {

    public static void logEvent(Context context, String eventInfo) {
        EventCollector.logEvent(context, eventInfo);
    }

    public static void logEvent(Context context, String eventInfo, Map<String, String> map) {
        EventCollector.logEvent(context, eventInfo, map);
    }

    public static void logEventWithReason(Context context, String event, String reason, String info) {
        // A null info drops the whole event, so nothing is logged for it.
        if (info == null) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        // Spaces become underscores, so "read timed out" is sent as "read_timed_out".
        map.put(reason, info.replace(" ", "_"));
        EventCollector.logEvent(context, event, map);
    }

    public static void reportHomeRequestError(String reason) {
        // Without an application context in AppConfig the error is silently skipped.
        if (AppConfig.getInstance().context != null) {
            logEventWithReason(AppConfig.getInstance().context.getApplicationContext(), "home_request_error",
                    "home_error_reason", reason);
        }
    }
}
