/*
 * Wraps Firebase Remote Config behind a lazily created shared instance. fetch initialises
 * Firebase, starts a fetch and passes the result to the two listeners, which activate the values
 * and call back. getString reads values only after fetch has set the config.
 */
package com.cydelor.storyart.media;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class RemoteConfigManager {

    FirebaseRemoteConfig remoteConfig;

    private static RemoteConfigManager instance;

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /**
     * Returns null when fetch has not yet set remoteConfig or when the key is empty.
     */
    public String getString(String key) {
        String value = null;
        if (remoteConfig != null && !TextUtils.isEmpty(key)) {
            value = remoteConfig.getString(key);
            Log.d("FirebaseRemoteConfig", key + ":" + value);
        }
        return value;
    }

    /**
     * 拉取并激活新的配置
     */
    public void fetch(Context context, FetchCallback callback) {
        try {
            FirebaseApp.initializeApp(context);
            remoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
            if (remoteConfig != null) {
                remoteConfig.setConfigSettings(settings);
                // The argument is the cache expiration in seconds, so values fetched within the
                // last day can be served from the cache.
                remoteConfig.fetch(86400L)
                        .addOnCompleteListener(new FetchCompleteListener(this, callback))
                        .addOnFailureListener(new FetchFailureListener(this, callback));
            }
        } catch (Exception e) {
            // The callback is never called in this case, nor when remoteConfig is null.
            e.printStackTrace();
        }
    }

    public interface FetchCallback {
        void onResult(boolean status);
    }

}
