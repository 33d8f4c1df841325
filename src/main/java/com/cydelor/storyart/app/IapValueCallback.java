/*
 * Receives the remote config fetch result for the splash screen. On success it parses the IAP_Page
 * string and copies it into the activity's appConfig as an integer.
 */
package com.cydelor.storyart.app;

import android.text.TextUtils;
import android.util.Log;

import com.cydelor.storyart.media.RemoteConfigManager;

class IapValueCallback implements RemoteConfigManager.FetchCallback {
    final SplashActivity activity;
    final RemoteConfigManager preferences;

    IapValueCallback(SplashActivity splashActivity, RemoteConfigManager remoteConfigManager) {
        activity = splashActivity;
        preferences = remoteConfigManager;
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            String value = preferences.getString("IAP_Page");
            int result = -1;
            if (!TextUtils.isEmpty(value)) {
                // A non-numeric value makes parseInt throw NumberFormatException, and this method
                // does not catch it.
                result = Integer.parseInt(value);
            }
            // -1 doubles as the "no value" marker, so an empty string or a stored "-1" leaves
            // appConfig unchanged. A failed fetch is only logged.
            if (result != -1) {
                Log.e("SplashActivity", "set IAP value : " + result);
                activity.appConfig.setIapValue(result);
            }
        } else {
            Log.e("SplashActivity", "get IAP value failed.");
        }
    }
}
