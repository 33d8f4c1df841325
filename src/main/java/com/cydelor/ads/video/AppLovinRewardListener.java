/*
 * Logs each AppLovin reward outcome (decline, quota, rejection, verification and validation
 * failure) under one tag, and forwards none of them to the owner's listener.
 */
package com.cydelor.ads.video;

import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdRewardListener;

import java.util.Map;

class AppLovinRewardListener implements AppLovinAdRewardListener {
    AppLovinRewardListener(AppLovinRewardedAd parent) {
        owner = parent;
    }

    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
        Log.e("UfotoAdSdk", "userDeclinedToViewAd");
    }

    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
        Log.e("UfotoAdSdk", "userOverQuota");

    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
        Log.e("UfotoAdSdk", "userRewardRejected");
    }

    /**
     * A verified reward is only logged; the reward result that reaches the listener comes from
     * AppLovinPlaybackListener when playback ends.
     */
    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
        Log.e("UfotoAdSdk", "userRewardVerified");

    }

    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
        Log.e("UfotoAdSdk", "validationRequestFailed");

    }

    private AppLovinRewardedAd owner;
}
