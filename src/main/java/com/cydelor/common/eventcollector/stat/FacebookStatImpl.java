/*
 * Adapts StatApi to the Facebook App Events logger. init reads the Facebook application id from
 * manifest meta-data and creates the logger only when that id is non-empty; the two logEvent
 * overloads and reportError then send events through it. A logEvent call made while the logger is
 * still null runs init instead of sending, so init should come before the first event.
 * updateOnlineConfig and setDebugMode talk to FacebookSdk directly, and the lifecycle, timing and
 * user-property methods do nothing.
 */
package com.cydelor.common.eventcollector.stat;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.FetchedAppSettingsManager;
import com.cydelor.common.utils.AppInfoUtils;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FacebookStatImpl implements StatApi {
    /**
     * Null until init succeeds; both logEvent overloads test it to choose between sending and
     * initialising.
     */
    AppEventsLogger logger;

    @Override
    public void logEvent(Context context, String eventId, Map<String, String> parameters) {
        // Each map entry is copied as a string extra; a null map throws here, before the logger
        // check.
        Bundle param = new Bundle();
        Iterator<String> iterator = parameters.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            param.putString(key, parameters.get(key));
        }
        // Without a logger the bundle built above is dropped and only init runs; events are sent
        // only on calls made after init has succeeded.
        if (logger == null) {
            init(context);
        } else {
            logger.logEvent(eventId, param);
        }
    }

    @Override
    public void logEvent(Context context, String key) {
        if (logger == null) {
            init(context);
        } else {
            logger.logEvent(key);
        }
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
    public void onAppPause(Context context) {

    }

    @Override
    public void logScreenEnd(Context context, String screenName) {

    }

    @Override
    public void logTimedEvent(Context context, String eventId, String acc) {

    }

    @Override
    public void onAppResume(Context context) {

    }

    @Override
    public void onAppDestroy(Context context) {

    }

    @Override
    public void endTimedEvent(Context context, String eventId, String acc) {

    }

    @Override
    public boolean init(Context context) {
        // The empty default makes a missing key fail like an empty one: init returns false, logger
        // stays null, and every later logEvent retries init.
        String value = AppInfoUtils.getMetaData(context, "com.facebook.sdk.ApplicationId", "");
        if (StringUtils.isEmpty(value)) {
            LogUtil.error("FacebookStatImpl", "ApplicationId : com.facebook.sdk.ApplicationId is empty !!!!!");
            return false;
        }
        logger = AppEventsLogger.newLogger(context);
        return true;
    }

    @Override
    public void setDebugMode(Boolean debug) {
        FacebookSdk.setIsDebugEnabled(debug);
        // A null Boolean throws on unboxing; passing false turns debug off but leaves in place any
        // APP_EVENTS behavior added by an earlier true call.
        if (debug) {
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
    }

    /**
     * Fetches the app settings from the server again on the SDK's executor, replacing the cached
     * ones. Does nothing until the SDK is initialised.
     */
    @Override
    public void updateOnlineConfig(Context context) {
        if (!FacebookSdk.isInitialized()) {
            return;
        }
        final String applicationId = FacebookSdk.getApplicationId();
        if (StringUtils.isEmpty(applicationId)) {
            return;
        }
        FacebookSdk.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FetchedAppSettingsManager.queryAppSettings(applicationId, true);
            }
        });
    }

    /**
     * Logs a report_error app event with the message as its error parameter, cut to the 100
     * characters a parameter value may have. Goes through logEvent, so without a logger it only
     * runs init.
     */
    @Override
    public void reportError(Context context, String error) {
        Map<String, String> parameters = new HashMap<>();
        if (error != null && error.length() > MAX_VALUE_LENGTH) {
            error = error.substring(0, MAX_VALUE_LENGTH);
        }
        parameters.put(ERROR_PARAM, error);
        logEvent(context, ERROR_EVENT, parameters);
    }

    private static final String ERROR_EVENT = "report_error";

    private static final String ERROR_PARAM = "error";

    private static final int MAX_VALUE_LENGTH = 100;
}
