/*
 * Completion callback that SdkInitTask passes to AppLovinSdk.initializeSdk; it only logs and does
 * not read the configuration it receives.
 */
package com.cydelor.adsdk;

import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {


    final SdkInitTask initTask;

    AppLovinInitListener(SdkInitTask initTask) {
        this.initTask = initTask;
    }

    @Override
    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        Log.e("ExampleAdSdk", "APPLovin onSdkInitialized");
    }
}
