/*
 * Forwards Vungle load results for this ad's placement to its listener as onLoaded or onLoadError.
 * Events for any other placement id, or arriving while no listener is set, are dropped after
 * logging.
 */
package com.cydelor.ad.interstitial;

import android.text.TextUtils;

import com.cydelor.ads.log.AdLog;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.error.VungleException;

class VungleLoadListener implements LoadAdCallback {
    final VungleInterstitialAd vungleAd;

    VungleLoadListener(VungleInterstitialAd vungleAd) {
        this.vungleAd = vungleAd;
    }

    @Override
    public void onAdLoad(String placementId) {
        if (vungleAd.listener == null) {
            AdLog.logVerbose("InterstitialAdsVungle", "mAdListener == null");
            return;
        }
        if (!TextUtils.isEmpty(placementId) && placementId.equals(vungleAd.adKey)) {
            vungleAd.listener.onLoaded();
        }
    }

    @Override
    public void onError(String placementId, VungleException e) {
        if (vungleAd.listener == null) {
            AdLog.logVerbose("InterstitialAdsVungle", "mAdListener == null");
            return;
        }
        if (!TextUtils.isEmpty(placementId) && placementId.equals(vungleAd.adKey)) {
            // The message joins adKey with the exception's localized text; if that text is null,
            // string concatenation appends the word null.
            vungleAd.listener.onLoadError(vungleAd.adKey + " Ad fail to load, errorCode:" + e.getLocalizedMessage());
        }
    }
}
