/*
 * Translates Vungle playback callbacks for this ad's placement into listener events: a reports
 * onShown, b onClicked, e onDismissed, and onError reports onLoadError. onAdEnd, c and d do
 * nothing. Every forwarding method first drops the event, with a log line, when no listener is
 * set, and then ignores placement ids other than adKey.
 */
package com.cydelor.ad.interstitial;

import android.text.TextUtils;

import com.cydelor.ads.log.AdLog;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

class VunglePlayListener implements PlayAdCallback {
    final VungleInterstitialAd vungleAd;

    VunglePlayListener(VungleInterstitialAd vungleAd) {
        this.vungleAd = vungleAd;
    }

    @Override
    public void a(String placementId) {
        if (vungleAd.listener == null) {
            AdLog.logVerbose("InterstitialAdsVungle", "mAdListener == null");
            return;
        }
        if (!TextUtils.isEmpty(placementId) && placementId.equals(vungleAd.adKey)) {
            vungleAd.listener.onShown();
        }
    }

    @Override
    public void onAdEnd(String placementId, boolean isCTAClicked, boolean isCompleted) {
    }

    @Override
    public void b(String placementId) {
        if (vungleAd.listener == null) {
            AdLog.logVerbose("InterstitialAdsVungle", "mAdListener == null");
            return;
        }
        if (!TextUtils.isEmpty(placementId) && placementId.equals(vungleAd.adKey)) {
            vungleAd.listener.onClicked();

        }
    }

    @Override
    public void c(String placementId) {
    }

    @Override
    public void d(String placementId) {
    }

    @Override
    public void e(String placementId) {
        if (vungleAd.listener == null) {
            AdLog.logVerbose("InterstitialAdsVungle", "mAdListener == null");
            return;
        }
        if (!TextUtils.isEmpty(placementId) && placementId.equals(vungleAd.adKey)) {
            vungleAd.listener.onDismissed();
        }
    }

    @Override
    public void onError(String placementId, VungleException e) {
        if (vungleAd.listener == null) {
            AdLog.logVerbose("InterstitialAdsVungle", "mAdListener == null");
            return;
        }
        if (!TextUtils.isEmpty(placementId) && placementId.equals(vungleAd.adKey)) {
            // Playback failures are reported through onLoadError, told apart from load failures
            // only by the fail to play wording in the message.
            vungleAd.listener.onLoadError(vungleAd.adKey + " Ad fail to play, errorCode:" + e.getLocalizedMessage());
        }
    }
}
