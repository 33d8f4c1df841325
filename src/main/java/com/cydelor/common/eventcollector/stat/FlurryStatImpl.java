/*
 * Adapts StatApi to Flurry. init chooses the FLURRY_CHANNEL meta-data value, or the
 * FLURRY_CHANNEL_DEV value in debug mode, and starts the agent with it. Events, timed events and
 * errors then go to the static FlurryAgent methods, and updateOnlineConfig works with
 * FlurryConfig. User properties, debug mode and the lifecycle methods do nothing, and getStatValue
 * returns null.
 */
package com.cydelor.common.eventcollector.stat;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConfig;
import com.cydelor.common.utils.AppInfoUtils;
import com.cydelor.common.utils.DebugUtil;
import com.cydelor.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FlurryStatImpl implements StatApi {
    @Override
    public void logEvent(Context context, String eventId, Map<String, String> parameters) {
        FlurryAgent.logEvent(eventId, parameters);
        Bundle param = new Bundle();
        Iterator<String> iterator = parameters.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            param.putString(key, parameters.get(key));
        }
    }

    @Override
    public void logTimedEvent(Context context, String eventId, String acc) {
        // The event id doubles as the parameter key: logTimedEvent(ctx, "upload", "photo") sends
        // {upload=photo}, and the true flag starts a timed event that endTimedEvent closes under
        // the same id.
        Map<String, String> parameters = new HashMap<>();
        parameters.put(eventId, acc);
        FlurryAgent.logEvent(eventId, parameters, true);
    }

    @Override
    public void endTimedEvent(Context context, String eventId, String acc) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put(eventId, acc);
        FlurryAgent.endTimedEvent(eventId, parameters);
    }

    @Override
    public boolean init(Context context) {
        String value = null;
        String channelKey = "FLURRY_CHANNEL";
        // Debug mode reads a separate meta-data key, so debug and release builds can carry
        // different values.
        if (DebugUtil.isDebugMode()) {
            channelKey = "FLURRY_CHANNEL_DEV";
        }
        value = AppInfoUtils.getMetaData(context, channelKey , null);
        // A missing or empty value returns false before the agent is built.
        if (StringUtils.isEmpty(value)) {
            Log.e("FlurryStatApiImpl", "Flurry_channel" + channelKey + " is empty !!!!!");
            return false;
        }
        // Logging is verbose whatever the debug mode, and uncaught exceptions are reported. A
        // session resumed within 10000 ms, ten seconds, counts as the one before.
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10000)
                .withLogLevel(Log.VERBOSE).build(context, value);
        return true;
    }

    @Override
    public void logEvent(Context context, String key) {
        FlurryAgent.logEvent(key);
    }


    @Override
    public String getStatValue(Context activity, String key) {
        return null;
    }

    @Override
    public void onAppStart(Context context) {

    }

    @Override
    public void setUserProperty(Context context, String key, String value) {

    }

    @Override
    public void setDebugMode(Boolean debug) {

    }

    @Override
    public void onAppPause(Context context) {

    }

    @Override
    public void logScreenEnd(Context context, String screenName) {

    }

    @Override
    public void onAppResume(Context context) {

    }

    @Override
    public void onAppDestroy(Context context) {

    }

    /**
     * Activates the config fetched last time, then starts a new fetch, which is activated by the
     * next call. Does nothing when init did not start Flurry, as FlurryConfig refuses then.
     */
    @Override
    public void updateOnlineConfig(Context context) {
        FlurryConfig config;
        try {
            config = FlurryConfig.getInstance();
        } catch (IllegalStateException notStarted) {
            Log.w("FlurryStatApiImpl", "Flurry is not started, no config to update");
            return;
        }
        config.activateConfig();
        config.fetchConfig();
    }

    @Override
    public void reportError(Context context, String error) {
        // Sent through Flurry's error call under the fixed id report_error with StatManager as the
        // class name, not as a normal event.
        FlurryAgent.onError(ERROR_ID, error, ERROR_CLASS);
    }

    private static final String ERROR_ID = "report_error";

    private static final String ERROR_CLASS = "StatManager";
}
