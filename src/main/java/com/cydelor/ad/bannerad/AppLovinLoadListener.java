/*
 * Turns AppLovin load results into wrapper events: a received ad becomes onAdShown and sets
 * loaded, a failure becomes onAdShowFailed with the code and an empty message.
 */
package com.cydelor.ad.bannerad;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.cydelor.adsdk.AdError2;

class AppLovinLoadListener implements AppLovinAdLoadListener {
    AppLovinLoadListener(AppLovinBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void adReceived(AppLovinAd applovinAd) {
        if (bannerAd.listener != null) {
            bannerAd.listener.onAdShown(bannerAd);
        }
        // Set after the callback, so isLoaded() is still false while the listener runs.
        bannerAd.loaded = true;
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        if (bannerAd.listener != null) {
            bannerAd.listener.onAdShowFailed(new AdError2(errorCode, ""));
        }
    }

    final AppLovinBannerAd bannerAd;
}
