/*
 * Forwards callbacks from one level of an interstitial waterfall to the InterstitialAdLoader that
 * owns it, with each listener bound to that level's index. A load error moves the owner on to the
 * next level, and a load success reports this level as loaded. Clicks, shows, dismissals and
 * impressions pass through to the owner's listener. Each tracked event is recorded before the
 * destroyed check, so it is counted even after the owner is destroyed; forwarding stops at that
 * point.
 */
package com.cydelor.ad.interstitial;

import com.cydelor.adsdk.AdError2;
import com.cydelor.adsdk.AdSdk;
import com.cydelor.ads.log.AdLog;
import com.cydelor.ads.log.AdPrefs;

class ChainedInterstitialListener implements InterstitialListener {
    final InterstitialAdLoader owner;
    /**
     * Position of this level in the owner's ad list; it keys trackEvent, log lines and the adInfos
     * entry recorded on show.
     */
    final int index;
    ChainedInterstitialListener(InterstitialAdLoader ad, int index) {
        owner = ad;
        this.index = index;
    }

    @Override
    public void onLoadError(String reason) {
        owner.trackEvent(index, "request", "no_fill");
        if (owner.destroyed) {
            return;
        }
        AdLog.logVerbose("%d Interstitial loadAd %d, onError %s", owner.adId, index, reason);
        // Falls through to the following level; for example, a no-fill at index 1 calls
        // loadLevel(2).
        owner.loadLevel(index + 1);
    }

    @Override
    public void onLoaded() {
        owner.trackEvent(index, "request", "filled");
        if (owner.destroyed) {
            return;
        }
        owner.onLevelLoaded(index);
    }

    @Override
    public void onClicked() {
        owner.trackEvent(index, "click", "1");
        if (owner.destroyed) {
            return;
        }
        AdLog.logVerbose("adID : %d Interstitial click index: %d", owner.adId, index);
        if (owner.listener != null) {
            owner.listener.onClicked();
        }
    }

    @Override
    public void onDismissed() {
        if (owner.destroyed) {
            return;
        }
        AdLog.logVerbose("adID : %d Interstitial dismiss index: %d", owner.adId, index);
        if (owner.listener != null) {
            owner.listener.onDismissed();
        }
    }

    @Override
    public void onAdImpression() {
        if (owner.destroyed) {
            return;
        }
        AdLog.logVerbose("adID : %d Interstitial impression index: %d", owner.adId, index);
        if (owner.listener != null) {
            owner.listener.onAdImpression();
        }
    }

    @Override
    public void onShown() {
        owner.trackEvent(index, "show", "1");
        if (owner.destroyed) {
            return;
        }
        AdLog.logVerbose("adID : %d Interstitial shown index: %d", owner.adId, index);
        if (owner.listener != null) {
            owner.listener.onShown();
        }

        // The show is counted in the server config only when one exists, but it is always recorded
        // in AdPrefs against this level's AdInfo.
        if (AdSdk.getInstance().getServerConfig() != null) {
            AdSdk.getInstance().getServerConfig().recordShow(owner.context, owner.adId);
        }

        AdPrefs.recordAdShow(owner.context, owner.adId, owner.adInfos[index]);
    }

    @Override
    public void onPreLoadError(AdError2 adError2) {
        // There is no destroyed check here, so preload errors still reach the owner's listener
        // after destroy.
        AdLog.logVerbose("%d Interstitial PreLoadError index: %d", owner.adId, index);
        if (owner.listener != null) {
            owner.listener.onPreLoadError(adError2);
        }
    }
}
