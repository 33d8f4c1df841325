/*
 * Relays AppLovin preload results to the owner's listener: a received ad becomes onLoaded and a
 * failure becomes onLoadError.
 */
package com.cydelor.ads.video;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class AppLovinLoadListener implements AppLovinAdLoadListener {

    AppLovinLoadListener(AppLovinRewardedAd parent) {
        owner = parent;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        owner.listener.onLoaded();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // The numeric code is passed on as its decimal text, so code 5 arrives as "5".
        owner.listener.onLoadError(Integer.toString(errorCode));
    }

    private AppLovinRewardedAd owner;
}
