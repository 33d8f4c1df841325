package com.cydelor.common.eventcollector.stat;

import android.content.Context;

import java.util.Map;

/**
 * Common surface for each analytics backend; implementations may leave any method empty, so a call
 * here does not guarantee anything is recorded.
 */
public interface StatApi {

    boolean init(Context context);

    void onAppStart(Context context);

    void setUserProperty(Context context, String key, String value);

    void logEvent(Context context, String eventId, Map<String, String> parameters);

    void setDebugMode(Boolean debug);

    void logEvent(Context context, String key);

    /**
     * Every implementation shown returns null here.
     */
    String getStatValue(Context activity, String key);

    void onAppPause(Context context);

    void logScreenEnd(Context context, String screenName);

    void logTimedEvent(Context context, String eventId, String acc);

    void onAppResume(Context context);

    void onAppDestroy(Context context);

    void endTimedEvent(Context context, String eventId, String acc);

    /**
     * Asks the backend to refresh the settings it keeps from its server.
     */
    void updateOnlineConfig(Context context);

    /**
     * Sends an error message, as the backend's error report or as an error event.
     */
    void reportError(Context context, String error);

}
