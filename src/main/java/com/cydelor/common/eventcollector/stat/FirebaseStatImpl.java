/*
 * Adapts StatApi to Firebase Analytics. init takes the FirebaseAnalytics instance and sets the
 * country, language, version, channel and deviceId user properties; updateOnlineConfig re-applies
 * the country from the same preference file. Events and error reports are sent inside try blocks
 * that swallow any exception, so calls made before init are dropped silently, while
 * setUserProperty and updateOnlineConfig test for null instead. The lifecycle, timing and debug
 * methods do nothing.
 */
package com.cydelor.common.eventcollector.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cydelor.common.utils.AppInfoUtils;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class FirebaseStatImpl implements StatApi {

    /**
     * Null before init; every method that uses it either catches the resulting exception or tests
     * for null first.
     */
    private FirebaseAnalytics analytics;

    @Override
    public void logEvent(Context context, String eventId, Map<String, String> parameters) {
        Bundle param = new Bundle();
        // This copy runs outside the try below, so a null parameters map still throws to the
        // caller.
        Iterator<String> iterator = parameters.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            param.putString(key, parameters.get(key));
        }
        try {
            // Before init this throws a NullPointerException that the catch ignores, so the event
            // is lost.
            analytics.logEvent(eventId, param);
        } catch (Exception ex) {
        }
    }

    @Override
    public void logEvent(Context context, String key) {
        try {
            analytics.logEvent(key, new Bundle());
        } catch (Exception ex) {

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
        analytics = FirebaseAnalytics.getInstance(context);
        // updateOnlineConfig reads this same file and key, so a rename must change both places.
        SharedPreferences sharedPreferences = context.getSharedPreferences("camera_config_pref",
                Context.MODE_PRIVATE);
        String countryCode = sharedPreferences.getString("country_code_220", "");
        // An empty stored code skips the property rather than setting it to an empty string.
        if (!TextUtils.isEmpty(countryCode)) {
            analytics.setUserProperty("country", countryCode);
        }
        // Only the language part of the default locale is stored, for example en for en_US.
        analytics.setUserProperty("language", Locale.getDefault().getLanguage());
        analytics.setUserProperty("version", AppInfoUtils.getVersionName(context));
        analytics.setUserProperty("channel", AppInfoUtils.getMetaData(context, "UMENG_CHANNEL", null));
        analytics.setUserProperty("deviceId", AppInfoUtils.getUniqueId(context));
        return true;
    }

    @Override
    public void setUserProperty(Context context, String key, String value) {
        if (null != analytics) {
            analytics.setUserProperty(key, value);
        }

    }

    @Override
    public void setDebugMode(Boolean debug) {

    }

    /**
     * Firebase Analytics keeps no settings of its own; the country code saved in the preference
     * since init is applied to the user property. Calls made before init are dropped.
     */
    @Override
    public void updateOnlineConfig(Context context) {
        if (null == analytics) {
            return;
        }
        String countryCode = context.getSharedPreferences("camera_config_pref", Context.MODE_PRIVATE)
                .getString("country_code_220", "");
        if (!TextUtils.isEmpty(countryCode)) {
            analytics.setUserProperty("country", countryCode);
        }
    }

    /**
     * Logs a report_error event with the message as its error parameter. Like logEvent, it never
     * throws, also before init.
     */
    @Override
    public void reportError(Context context, String error) {
        Bundle param = new Bundle();
        // No length cut is made here, unlike the Facebook backend; a null error is put as a null
        // string.
        param.putString(ERROR_PARAM, error);
        try {
            analytics.logEvent(ERROR_EVENT, param);
        } catch (Exception ex) {
        }
    }

    private static final String ERROR_EVENT = "report_error";

    private static final String ERROR_PARAM = "error";
}
