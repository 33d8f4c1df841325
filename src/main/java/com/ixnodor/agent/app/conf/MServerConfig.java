package com.ixnodor.agent.app.conf;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnodor.agent.app.log.CLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * The collection and send policy that the collector returns for the config request. The answer
 * is a JSON object whose keys are the field names below; a key that is missing keeps the current
 * value. Each accepted answer is saved in SharedPreferences, and getSharedPreference loads the
 * last one at start, so a policy such as isExpired stays in force across restarts until the
 * collector sends another value.
 */
public class MServerConfig {

    private static final String PREFS_NAME = "Ixnodor_Server_Config";
    private static final String PREFS_KEY = "config";

    /** Used until a config is loaded: seconds between sends. */
    public static final long DEFAULT_SUBMIT_INTERVAL = 60L;
    /** Used until a config is loaded: events older than 7 days (in ms) are dropped. */
    public static final long DEFAULT_DATA_PERIOD = 7L * 24 * 60 * 60 * 1000;

    // Every collector switches off until the collector turns it on.
    public volatile boolean isOpenCrash = false;
    public volatile boolean isOpenAnr = false;
    public volatile boolean isOpenWebview = false;
    public volatile boolean isOpenSocket = false;
    public volatile boolean isOpenCurl = false;
    public volatile boolean isOpenPostParams = false;
    public volatile boolean isAddHttpHeader = false;
    public volatile boolean isOpenLive = false;
    public volatile boolean isOpenInteractive = false;

    // send only while the app is idle (CPU at most 50%), or after 3 missed intervals
    public volatile boolean isFreeSend = false;

    // outside WiFi only part of the stored data is sent
    public volatile boolean isWifiSend = false;

    // licence expired: collection and sending stop and stored data is deleted
    public volatile boolean isExpired = false;

    // seconds between sends
    public AtomicLong submitInterval = new AtomicLong(DEFAULT_SUBMIT_INTERVAL);

    // ms; events older than now minus this are not sent
    public AtomicLong dataPeriod = new AtomicLong(DEFAULT_DATA_PERIOD);

    // URL parts of requests that get the trace headers
    public volatile HashMap<String, String> httpDomainMap = new HashMap<String, String>();

    private Context context;

    public MServerConfig(Context context) {
        this.context = context;
    }

    /**
     * Loads the config saved from the last accepted answer, if any.
     */
    public void getSharedPreference() {
        try {
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String saved = sp.getString(PREFS_KEY, null);
            if (saved != null && !saved.equals("")) {
                apply(new JSONObject(saved));
                CLog.i("Saved server config loaded.");
            }
        } catch (Exception e) {
            CLog.e("Saved server config could not be loaded : ", e);
        }
    }

    /**
     * Applies the collector's answer and saves it. Text that is not a JSON object throws, and
     * nothing is changed or saved.
     */
    public void parse(String config) throws Exception {
        JSONObject json = new JSONObject(config.trim());
        apply(json);
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(PREFS_KEY, json.toString()).commit();
    }

    private synchronized void apply(JSONObject json) throws Exception {
        isOpenCrash = json.optBoolean("isOpenCrash", isOpenCrash);
        isOpenAnr = json.optBoolean("isOpenAnr", isOpenAnr);
        isOpenWebview = json.optBoolean("isOpenWebview", isOpenWebview);
        isOpenSocket = json.optBoolean("isOpenSocket", isOpenSocket);
        isOpenCurl = json.optBoolean("isOpenCurl", isOpenCurl);
        isOpenPostParams = json.optBoolean("isOpenPostParams", isOpenPostParams);
        isAddHttpHeader = json.optBoolean("isAddHttpHeader", isAddHttpHeader);
        isOpenLive = json.optBoolean("isOpenLive", isOpenLive);
        isOpenInteractive = json.optBoolean("isOpenInteractive", isOpenInteractive);
        isFreeSend = json.optBoolean("isFreeSend", isFreeSend);
        isWifiSend = json.optBoolean("isWifiSend", isWifiSend);
        isExpired = json.optBoolean("isExpired", isExpired);

        // Non-positive intervals would make the send loop spin or drop every event.
        long interval = json.optLong("submitInterval", submitInterval.get());
        if (interval > 0) {
            submitInterval.set(interval);
        }
        long period = json.optLong("dataPeriod", dataPeriod.get());
        if (period > 0) {
            dataPeriod.set(period);
        }

        JSONObject domains = json.optJSONObject("httpDomainMap");
        if (domains != null) {
            HashMap<String, String> map = new HashMap<String, String>();
            Iterator<String> keys = domains.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, domains.optString(key, ""));
            }
            httpDomainMap = map;
        }
    }
}
