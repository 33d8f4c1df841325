/*
 * Logs playback start and end at error level under one tag, and turns the end of playback into the
 * reward result.
 */
package com.cydelor.ads.video;

import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

class AppLovinPlaybackListener implements AppLovinAdVideoPlaybackListener {
    AppLovinPlaybackListener(AppLovinRewardedAd parent) {
        owner = parent;
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        Log.e("UfotoAdSdk", "videoPlaybackBegan");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean isFullyWatched) {
        Log.e("UfotoAdSdk", "videoPlaybackEnded==" + isFullyWatched);
        // The fully-watched flag is the reward flag, so a video stopped early reports
        // onRewarded(false); the watched percentage v is not used.
        owner.listener.onRewarded(isFullyWatched);
    }

    private AppLovinRewardedAd owner;
}
