/*
 * Forwards the Google Mobile Ads SDK's interstitial events to the owning AdmobInterstitialAd's
 * listener. A finished load becomes onLoaded, a failed load becomes onLoadError with the numeric
 * code, opening becomes onShown and closing becomes onDismissed. Each callback first runs the
 * AdListener superclass method and then reads owner.listener when the event arrives, so a listener
 * set after construction is still reached. With no listener, the event is only logged and dropped.
 */
package com.cydelor.ad.interstitial;

import com.google.android.gms.ads.AdListener;
import com.cydelor.ads.log.AdLog;

class AdmobAdListener extends AdListener {
    final AdmobInterstitialAd owner;

    AdmobAdListener(AdmobInterstitialAd parent) {
        owner = parent;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        if (owner.listener == null) {
            AdLog.logVerbose("InterstitialAdsAdmob", "mAdListener == null");
            return;
        }

        owner.listener.onDismissed();
    }

    @Override
    public void onAdFailedToLoad(int i) {
        super.onAdFailedToLoad(i);
        if (owner.listener == null) {
            AdLog.logVerbose("InterstitialAdsAdmob", "mAdListener == null");
            return;
        }
        owner.listener.onLoadError("errorCode:" + i + " Interstitial Ad fail to load");
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (owner.listener == null) {
            AdLog.logVerbose("InterstitialAdsAdmob", "mAdListener == null");
            return;
        }
        owner.listener.onLoaded();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        if (owner.listener == null) {
            AdLog.logVerbose("InterstitialAdsAdmob", "mAdListener == null");
            return;
        }
        owner.listener.onShown();
    }
}
