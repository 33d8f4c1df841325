/*
 * Listens to one provider at a given index of a VideoAdLoader chain. Load results are reported by
 * index and drive the chain: a fill hands the index to onVideoLoaded, and a failure moves on to
 * the next index. Neither acts once the chain is destroyed. Show-time events are forwarded to the
 * chain's listener when one is set.
 */
package com.cydelor.ads.video;

import com.cydelor.adsdk.AdError2;
import com.cydelor.ads.log.AdLog;

class ChainAdListener implements VideoAdListener {
    ChainAdListener(VideoAdLoader parent, int index) {
        this.chain = parent;
        this.index = index;
    }

    @Override
    public void onLoaded() {
        // The fill is reported before the destroyed check, so even a load that finishes after
        // destroy is counted.
        chain.recordReport(index, "request", "filled");
        if (chain.destroyed) {
            return;
        }
        chain.onVideoLoaded(index);
    }


    @Override
    public void onRewarded(boolean rewarded) {
        AdLog.logVerbose("%d Video onRewarded:%s", chain.adId, rewarded);
        if (chain.listener != null) {
            chain.listener.onRewarded(rewarded);
        }
    }

    @Override
    public void onShowError(String error) {
        if (chain.listener != null) {
            chain.listener.onShowError(error);
        }
    }

    @Override
    public void onClicked() {
        if (chain.listener != null) {
            chain.listener.onClicked();
        }
    }

    @Override
    public void onClosed() {
        AdLog.logVerbose("%d Video ad onVideoAdClosed", chain.adId);
        if (chain.listener != null) {
            chain.listener.onClosed();
        }
    }

    @Override
    public void onLoadError(String error) {
        chain.recordReport(index, "request", "no_fill");
        if (chain.destroyed) {
            return;
        }
        AdLog.logVerbose("%d Video loadAd %d, onError %s", chain.adId, index, error);

        // Example: a failure at index 2 asks the chain to load index 3.
        chain.loadLevel(index + 1);
    }

    @Override
    public void onPreloadError(AdError2 error) {
        AdLog.logVerbose("%d Video PreLoadError index: %d", chain.adId, index);
        if (chain.listener != null) {
            chain.listener.onPreloadError(error);
        }
    }

    private VideoAdLoader chain;
    private int index;
}
