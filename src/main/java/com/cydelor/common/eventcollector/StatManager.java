/*
 * Static facade over up to three StatApi backends, Firebase, Flurry and Facebook, held in static
 * fields. init decides which to create, with Firebase built through a StatInitTask passed to
 * ThreadUtils.execute. The lifecycle, config, user property, event, error and timed-event methods
 * pass each call to every non-null backend in that order. Calls made before init, or for backends
 * that were not enabled, are skipped by those null checks. Events are also written as a JSON line
 * through LogUtil.
 */
package com.cydelor.common.eventcollector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.cydelor.common.eventcollector.stat.FacebookStatImpl;
import com.cydelor.common.eventcollector.stat.FlurryStatImpl;
import com.cydelor.common.eventcollector.stat.StatApi;
import com.cydelor.common.utils.AppInfoUtils;
import com.cydelor.common.utils.DebugUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.ThreadUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatManager {

    /**
     * The flurryStatistic argument is dropped; Flurry is created only through initCrash in the
     * four-argument init.
     */
    @Deprecated
    public static void init(Context context, boolean flurryStatistic, boolean settingStatistic,
            boolean initCrash, boolean facebookStatistic) {
        init(context, settingStatistic, initCrash, facebookStatistic);
    }

    public static void init(final Context context, boolean settingStatistic, boolean initCrash,
            boolean facebookStatistic) {

        // With a null context, no backend is created and every later call stays a no-op.
        if (context == null) {
            return;
        }

        // Firebase is also initialized when no statistic is selected
        if (settingStatistic || (!settingStatistic && !initCrash && !facebookStatistic)) {
            ThreadUtils.execute(new StatInitTask(context));
        }

        // The initCrash flag is what creates and initializes the Flurry backend here.
        if (initCrash) {
            statFlurry = new FlurryStatImpl();
            statFlurry.init(context);
        }

        if (facebookStatistic) {
            // Facebook app activation needs an Application. Given another Context, the Facebook
            // backend is still created but activateApp is skipped.
            if (context instanceof Application) {
                activateApp((Application)context);
            }

            statFacebook = new FacebookStatImpl();
            statFacebook.init(context);
        }
    }

    /**
     * Enables all three backends, then applies the debug flag to whichever backend fields are
     * already assigned.
     */
    public static void init(Context context) {
        init(context, true, true, true);

        setDebugMode(DebugUtil.isDebugMode());
    }

    /**
     * FacebookSdk.setApplicationId && FacebookSdk.sdkInitialize
     *
     * @param app 默认使用 Application
     */
    public static void activateApp(Application app) {

        // The app id comes from AppInfoUtils.getMetaData under the key
        // com.facebook.sdk.ApplicationId, and is set before the SDK is initialized.
        String appId = AppInfoUtils.getMetaData(
                app.getApplicationContext(), "com.facebook.sdk.ApplicationId", "");
        FacebookSdk.setApplicationId(appId);

        // Guards against initializing the SDK again when another caller has already done so.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(app.getApplicationContext());
        }

        AppEventsLogger.activateApp(app);
    }

    public static void onCreate(Activity ctx) {
        if (statFireBase != null) {
            statFireBase.onAppStart(ctx);
        }

        if (statFlurry != null) {
            statFlurry.onAppStart(ctx);
        }

        if (statFacebook != null) {
            statFacebook.onAppStart(ctx);
        }
    }

    public static void onPause(Activity ctx) {
        if (statFireBase != null) {
            statFireBase.onAppPause(ctx);
        }
        if (statFlurry != null) {
            statFlurry.onAppPause(ctx);
        }
        if (statFacebook != null) {
            statFacebook.onAppPause(ctx);
        }
    }

    public static void onResume(Activity ctx) {
        if (statFireBase != null) {
            statFireBase.onAppResume(ctx);
        }
        if (statFlurry != null) {
            statFlurry.onAppResume(ctx);
        }
        if (statFacebook != null) {
            statFacebook.onAppResume(ctx);
        }
    }

    public static void updateOnlineConfig(Context ctx) {
        if (statFireBase != null) {
            statFireBase.updateOnlineConfig(ctx);
        }
        if (statFlurry != null) {
            statFlurry.updateOnlineConfig(ctx);
        }
        if (statFacebook != null) {
            statFacebook.updateOnlineConfig(ctx);
        }
    }

    /**
     * Returns the value from the first non-null backend, in the order Firebase, Flurry, Facebook,
     * without asking the others. It returns null when none exists.
     */
    public static String getParam(Context context, String key) {
        if (statFireBase != null) {
            return statFireBase.getStatValue(context, key);
        }
        if (statFlurry != null) {
            return statFlurry.getStatValue(context, key);
        }
        if (statFacebook != null) {
            return statFacebook.getStatValue(context, key);
        }
        return null;
    }

    public static void setDebugMode(Boolean debug) {
        if (statFireBase != null) {
            statFireBase.setDebugMode(debug);
        }
        if (statFlurry != null) {
            statFlurry.setDebugMode(debug);
        }
        if (statFacebook != null) {
            statFacebook.setDebugMode(debug);
        }
    }

    public static void setUserProperty(Context context, String key, String value) {
        if (statFireBase != null) {
            statFireBase.setUserProperty(context, key, value);
        }
        if (statFlurry != null) {
            statFlurry.setUserProperty(context, key, value);
        }
        if (statFacebook != null) {
            statFacebook.setUserProperty(context, key, value);
        }
    }

    /**
     * Sends to every backend that exists, with all flags on.
     */
    public static void onEvent(Context context, String id) {
        onEvent(context, id, true, true, true, true);
    }

    public static void onEvent(Context context, String id, boolean logLocal, boolean logFirebase, boolean logFlurry, boolean logFacebook) {
        // The local JSON log line is written whenever id is non-empty, whatever the backend flags
        // are.
        String log = createJsonLog(id, null);
        if (log != null) {
            LogUtil.log(TAG, log);
        }

        // Each backend is used only when it exists and its flag is true.
        if (statFireBase != null && logFirebase) {
            statFireBase.logEvent(context, id);
        }

        if (statFlurry != null && logFlurry) {
            statFlurry.logEvent(context, id);
        }

        if (statFacebook != null && logFacebook) {
            statFacebook.logEvent(context, id);
        }
    }

    /**
     * Builds {"EventId": id} plus a nested "Params" object when the map has entries. It returns
     * null when id is null or empty or when put throws JSONException.
     */
    private static String createJsonLog(String id, Map<String, String> params) {
        // The JSONObject is obtained before the empty-id check, so it is built even when the
        // method then returns null.
        JSONObject jsonLog = JSONObjectInjector.JSONObjectInjector("com/cydelor/common/eventcollector/Stat",
                "createJsonLog");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        try {
            jsonLog.put("EventId", id);
            // A null or empty map leaves "Params" out instead of adding an empty object.
            if (params != null && params.size() != 0) {
                JSONObject paramJson = JSONObjectInjector.JSONObjectInjector(params,
                        "com/cydelor/common/eventcollector/Stat", "createJsonLog");
                jsonLog.put("Params", paramJson);
            }
            return jsonLog.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void onEvent(Context context, String id, Map<String, String> map) {
        onEvent(context, id, map, true, true, true, true);
    }

    public static void onEvent(Context context, String id, Map<String, String> map,
                               boolean logLocal, boolean logFirebase, boolean logFlurry, boolean logFacebook) {

        String log = createJsonLog(id, map);
        if (log != null) {
            LogUtil.log(TAG, log);
        }

        if (statFireBase != null && logFirebase) {
            statFireBase.logEvent(context, id, map);
        }

        if (statFlurry != null && logFlurry) {
            statFlurry.logEvent(context, id, map);
        }

        if (statFacebook != null && logFacebook) {
            statFacebook.logEvent(context, id, map);
        }
    }

    /**
     * Joins with colons: joinValue("click", 1, "a") gives "click:1:a", and no extra values gives
     * just origin. A null origin or element is appended as "null".
     */
    public static String joinValue(String origin, Object... append) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(origin);

        for (Object it : append) {
            buffer.append(":");
            buffer.append(it);
        }

        return buffer.toString();
    }

    /**
     * Keeps the text after the last slash: "a/b/icon.png" gives "icon.png", "a/b/" gives an empty
     * string, and text with no slash is returned unchanged.
     */
    public static String getResourceName(String uri) {
        String name = uri;
        int begin = name.lastIndexOf("/");

        if (begin != -1) {
            name = name.substring(begin + 1);
        }

        return name;
    }

    public static void downloadResource(Context context, String resourceName, String start) {
    }

    /**
     * Passes the error string to each existing backend in order.
     */
    public static void reportError(Context context, String error) {
        if (statFireBase != null) {
            statFireBase.reportError(context, error);
        }
        if (statFlurry != null) {
            statFlurry.reportError(context, error);
        }
        if (statFacebook != null) {
            statFacebook.reportError(context, error);
        }
    }

    /**
     * Starts a timed event on each backend. onEventEnd should later be called with the same id and
     * label to close it.
     */
    public static void onEventBegin(Context context, String id, String label) {
        if (statFireBase != null) {
            statFireBase.logTimedEvent(context, id, label);
        }
        if (statFlurry != null) {
            statFlurry.logTimedEvent(context, id, label);
        }
        if (statFacebook != null) {
            statFacebook.logTimedEvent(context, id, label);
        }
    }

    public static void onEventEnd(Context context, String id, String label) {
        if (statFireBase != null) {
            statFireBase.endTimedEvent(context, id, label);
        }
        if (statFlurry != null) {
            statFlurry.endTimedEvent(context, id, label);
        }
        if (statFacebook != null) {
            statFacebook.endTimedEvent(context, id, label);
        }
    }

    /**
     * Volatile because StatInitTask writes it from the thread ThreadUtils.execute uses, while
     * lifecycle and event calls read it on others.
     */
    static volatile StatApi statFireBase;

    /**
     * Set only by init when initCrash is true; no lock guards it, unlike the Firebase field's
     * volatile.
     */
    private static StatApi statFlurry;

    private static StatApi statFacebook;

    private static final boolean DEBUG = true;

    /**
     * Tag passed to LogUtil.log for the JSON event lines built by createJsonLog.
     */
    private static final String TAG = "StatOnEvent";
}
