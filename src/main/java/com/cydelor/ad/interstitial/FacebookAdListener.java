package com.cydelor.ad.interstitial;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.cydelor.ads.log.AdLog;

/**
 * Forwards Facebook interstitial callbacks to the owning ad's listener, dropping each one when no
 * listener is set.
 */
class FacebookAdListener implements InterstitialAdListener {
    final FacebookInterstitialAd owner;

    FacebookAdListener(FacebookInterstitialAd parent) {
        owner = parent;
    }

    @Override
    public void onAdClicked(Ad ad) {
        if (owner.listener == null) {
            AdLog.logVerbose("InterstitialAdsFaceBook", "mAdListener == null");
            return;
        }
        owner.listener.onClicked();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // loadReported makes the first load result final. After onAdLoaded or onError, later load
        // callbacks are ignored, so the listener hears at most one of onLoaded or onLoadError.
        // Nothing shown here resets loadReported.
        if (owner.loadReported) {
            return;
        }

        // With no listener, loadReported stays false, so a later load callback can still be forwarded.
        if (owner.listener == null) {
            AdLog.logVerbose("InterstitialAdsFaceBook", "mAdListener == null");
            return;
        }
        owner.loadReported = true;
        owner.listener.onLoaded();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        if (owner.loadReported) {
            return;
        }

        if (owner.listener == null) {
            AdLog.logVerbose("InterstitialAdsFaceBook", "mAdListener == null");
            return;
        }
        owner.loadReported = true;
        owner.listener.onLoadError(error.getErrorMessage());
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        if (owner.listener == null) {
            AdLog.logVerbose("InterstitialAdsFaceBook", "mAdListener == null");
            return;
        }
        owner.listener.onDismissed();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        if (owner.listener == null) {
            AdLog.logVerbose("InterstitialAdsFaceBook", "mAdListener == null");
            return;
        }
        owner.listener.onShown();
    }

    /**
     * Impression logging is forwarded separately from onShown.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
        if (owner.listener == null) {
            AdLog.logVerbose("InterstitialAdsFaceBook", "mAdListener == null");
            return;
        }
        owner.listener.onAdImpression();
    }
}
