/*
 * Forwards each click on the owning AppLovinInterstitialAd2's dialog to its listener as onClicked.
 * The listener is read at click time, and with none set the click is only logged.
 */
package com.cydelor.ad.interstitial;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.cydelor.ads.log.AdLog;

class AppLovinClickListener implements AppLovinAdClickListener {
    final AppLovinInterstitialAd2 owner;

    AppLovinClickListener(AppLovinInterstitialAd2 parent) {
        owner = parent;
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        if (owner.listener == null) {
            AdLog.logVerbose("InterstitialAdsAppLovin", "mAdListener == null");
            return;
        }
        owner.listener.onClicked();
    }
}
