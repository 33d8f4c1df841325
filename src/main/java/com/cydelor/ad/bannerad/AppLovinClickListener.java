/*
 * Reports an AppLovin click through the wrapper's listener as onAdLoaded, which the view-level
 * listeners record as a click; nothing happens when no listener is set.
 */
package com.cydelor.ad.bannerad;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

class AppLovinClickListener implements AppLovinAdClickListener {
    AppLovinClickListener(AppLovinBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void adClicked(AppLovinAd applovinAd) {
        if (bannerAd.listener != null) {
            bannerAd.listener.onAdLoaded(bannerAd);
        }
    }

    final AppLovinBannerAd bannerAd;
}
