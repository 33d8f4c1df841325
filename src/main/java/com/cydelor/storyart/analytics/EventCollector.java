/*
 * Static facade that passes analytics setup, activity lifecycle callbacks and events to
 * StatManager. init hands the context to StatManager.init and also keeps it in a static field.
 * onCreate, onResume and onPause forward the activity unchanged. Both logEvent overloads forward
 * the event name, and the optional parameter map, unchanged.
 */
package com.cydelor.storyart.analytics;

import android.app.Activity;
import android.content.Context;

import com.cydelor.common.eventcollector.StatManager;

import java.util.Map;

public class EventCollector {
    private static Context appContext;

    public static void init(Context context) {
        StatManager.init(context);
        appContext = context;
    }

    public static void onCreate(Activity activity) {
        StatManager.onCreate(activity);
    }

    public static void onResume(Activity activity) {
        StatManager.onResume(activity);
    }

    public static void onPause(Activity activity) {
        StatManager.onPause(activity);
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void setDebugMode(Boolean enabled) {
        StatManager.setDebugMode(enabled);
    }

    public static void logEvent(Context context, String eventInfo) {
        StatManager.onEvent(context, eventInfo);
    }

    public static void logEvent(Context context, String eventInfo, Map<String, String> map) {
        StatManager.onEvent(context, eventInfo, map);
    }
}
