/*
 * Receives the events that AdSdk.trackEvent forwards when they carry a non-empty parameter map.
 */
package com.cydelor.adsdk;

import android.content.Context;

import java.util.Map;

public interface AdEventTracker {
    void onEvent(Context context, String key, Map<String,String> param);
}
