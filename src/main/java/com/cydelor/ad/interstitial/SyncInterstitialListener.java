/*
 * Listener for one interstitial level in the synchronous group, where several levels load at once
 * and level 0 takes priority. Each listener carries an index into the owner's levelAds and
 * adInfos, plus a separate trackLevel that is used only for event tracking. When a lower level
 * fills while level 0 has not settled, the owner's timer starts instead of that level being
 * chosen. A fill at level 0, or once level 0 has settled, goes straight to selectLevel.
 * Interaction callbacks pass to the owner's listener unless the owner is destroyed.
 */
package com.cydelor.ad.interstitial;

import com.cydelor.adsdk.AdError2;
import com.cydelor.adsdk.AdSdk;
import com.cydelor.ads.log.AdLog;
import com.cydelor.ads.log.AdPrefs;

class SyncInterstitialListener implements InterstitialListener {
    final InterstitialAdLoader owner;
    final int index;
    /**
     * Level reported to trackEvent; it can differ from index, which addresses levelAds and
     * adInfos.
     */
    final int trackLevel;

    SyncInterstitialListener(InterstitialAdLoader ad, int trackLevel, int index) {
        owner = ad;
        this.trackLevel = trackLevel;
        this.index = index;
    }

    @Override
    public void onLoadError(String reason) {
        owner.trackEvent(trackLevel, "request", "no_fill");
        AdLog.logVerbose("%d Interstitial loadAd %d, onError %s", owner.adId, index, reason);
        if (owner.destroyed) {
            return;
        }
        // Here loaded means settled: it is set on failure too, and it is what onLoaded at other
        // indexes tests on levelAds[0].
        owner.levelAds[index].loaded = true;
        // In the shown code the timer starts when a lower level fills first. A later level 0
        // failure therefore calls tryShowSyncLoaded at once instead of waiting for the timer. Any
        // other failure lets the owner check whether the group is done.
        if (index == 0 && owner.timerStarted) {
            owner.tryShowSyncLoaded();
        } else {
            owner.loadNextLevelIfSyncDone();
        }
    }

    @Override
    public void onLoaded() {
        owner.trackEvent(trackLevel, "request", "filled");
        AdLog.logVerbose("%d Interstitial index : %d, sync load success", owner.adId, index);
        // Example: index 2 fills while levelAds[0] exists and has not settled, so the timer starts
        // and the choice is deferred. If level 0 is absent or settled, or this is level 0 itself,
        // this level is selected at once.
        if (index != 0 && owner.levelAds[0] != null && !owner.levelAds[0].loaded) {
            owner.startLoadTimer();
        } else {
            owner.selectLevel(index);
        }
    }

    @Override
    public void onClicked() {
        owner.trackEvent(trackLevel, "click", "1");
        if (owner.destroyed) {
            return;
        }
        AdLog.logVerbose("%d Interstitial click index: %d", owner.adId, index);
        if (owner.listener != null) {
            owner.listener.onClicked();
        }
    }

    @Override
    public void onDismissed() {
        if (owner.destroyed) {
            return;
        }
        AdLog.logVerbose("%d Interstitial dismiss index: %d", owner.adId, index);
        if (owner.listener != null) {
            owner.listener.onDismissed();
        }
    }

    @Override
    public void onAdImpression() {
        if (owner.destroyed) {
            return;
        }
        AdLog.logVerbose("%d Interstitial impression index: %d", owner.adId, index);
        if (owner.listener != null) {
            owner.listener.onAdImpression();
        }
    }

    @Override
    public void onShown() {
        owner.trackEvent(trackLevel, "show", "1");
        if (owner.destroyed) {
            return;
        }
        AdLog.logVerbose("%d Interstitial shown index: %d", owner.adId, index);
        if (owner.listener != null) {
            owner.listener.onShown();
        }
        if (AdSdk.getInstance().getServerConfig() != null) {
            AdSdk.getInstance().getServerConfig().recordShow(owner.context, owner.adId);
        }
        AdPrefs.recordAdShow(owner.context, owner.adId, owner.adInfos[index]);
    }

    @Override
    public void onPreLoadError(AdError2 adError2) {
        AdLog.logVerbose("%d Interstitial PreLoadError index: %d", owner.adId, index);
        if (owner.listener != null) {
            owner.listener.onPreLoadError(adError2);
        }
    }
}
