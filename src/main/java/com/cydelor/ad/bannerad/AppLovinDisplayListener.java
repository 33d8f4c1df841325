/*
 * Reports an AppLovin display as onAdClosed on the wrapper's listener, which the view-level
 * listeners count as a show; hiding is ignored.
 */
package com.cydelor.ad.bannerad;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;

class AppLovinDisplayListener implements AppLovinAdDisplayListener {
    AppLovinDisplayListener(AppLovinBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void adDisplayed(AppLovinAd applovinAd) {
        if (bannerAd.listener != null) {
            bannerAd.listener.onAdClosed(bannerAd);
        }
    }

    @Override
    public void adHidden(AppLovinAd applovinAd) {
        // A hidden banner changes no state and sends no event.
        return;
    }

    final AppLovinBannerAd bannerAd;
}
