/*
 * Handles the outcome of an AppLovin zone load for its AppLovinInterstitialAd2 by storing a
 * received ad in owner.ad and reporting onLoaded or onLoadError.
 */
package com.cydelor.ad.interstitial;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.cydelor.ads.log.AdLog;

class AppLovinLoadListener implements AppLovinAdLoadListener {
    final AppLovinInterstitialAd2 owner;

    AppLovinLoadListener(AppLovinInterstitialAd2 parent) {
        owner = parent;
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        if (ad == null) {
            owner.listener.onLoadError("AppLovinAd is null");
            return;
        }
        if (owner.ad != null) {
            owner.ad = null;
        }
        // The previous ad has already been cleared, so with no listener the owner ends up with no
        // ad and isReady returns false.
        if (owner.listener == null) {
            AdLog.logVerbose("InterstitialAdsAppLovin", "mAdListener == null");
            return;
        }
        owner.ad = ad;
        owner.listener.onLoaded();
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        if (owner.listener == null) {
            AdLog.logVerbose("InterstitialAdsAppLovin", "mAdListener == null");
            return;
        }
        owner.listener.onLoadError("errorCode:" + errorCode);
    }

}
