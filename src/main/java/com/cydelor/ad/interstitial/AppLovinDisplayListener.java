/*
 * Maps the AppLovin dialog's display events to the owning AppLovinInterstitialAd2's listener:
 * adDisplayed becomes onShown and adHidden becomes onDismissed. The listener is looked up when
 * each event arrives. When it is null the event is logged and dropped, and the AppLovinAd argument
 * goes unused.
 */
package com.cydelor.ad.interstitial;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.cydelor.ads.log.AdLog;

class AppLovinDisplayListener implements AppLovinAdDisplayListener {
    final AppLovinInterstitialAd2 owner;

    AppLovinDisplayListener(AppLovinInterstitialAd2 parent) {
        owner = parent;
    }

    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        if (owner.listener == null) {
            AdLog.logVerbose("InterstitialAdsAppLovin", "mAdListener == null");
            return;
        }
        owner.listener.onShown();
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        if (owner.listener == null) {
            AdLog.logVerbose("InterstitialAdsAppLovin", "mAdListener == null");
            return;
        }
        owner.listener.onDismissed();
    }

}
