package com.cydelor.ads.video;

import com.cydelor.adsdk.AdError2;
import com.cydelor.ads.log.AdLog;

class ChainLoadListener implements VideoAdListener {
    ChainLoadListener(VideoAdLoader parent, int index, int slotIndex) {
        chain = parent;
        this.index = index;
        this.slot = slotIndex;
    }

    /**
     * A later slot that loads while slot 0 is not yet marked failed starts the timer and is not
     * used. Slot 0, or any slot once slot 0 has failed, is used at once.
     */
    public void onLoaded() {
        chain.recordReport(index, "request", "filled");

        AdLog.logVerbose("%d Video index : %d, sync load success", chain.adId, slot);
        if (slot != 0 && chain.videoAds[0] != null && !chain.videoAds[0].failed) {
            chain.startTimer();
        } else {
            chain.useCachedAd(slot);
        }
    }


    public void onRewarded(boolean rewarded) {
        if (chain.listener != null) {
            chain.listener.onRewarded(rewarded);
        }
    }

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
        if (chain.listener != null) {
            chain.listener.onClosed();
        }
    }

    /**
     * Reports by index but marks the failing slot failed. A slot 0 failure after the timer
     * started goes to checkAllSyncLoad; every other failure goes to checkSyncLoadOver.
     */
    @Override
    public void onLoadError(String error) {
        chain.recordReport(index, "request", "no_fill");
        AdLog.logVerbose("%d Video loadAd %d, onError %s", chain.adId, slot, error);
        // The no_fill report above is still recorded after the chain is destroyed.
        if (chain.destroyed) {
            return;
        }
        chain.videoAds[slot].failed = true;
        if (slot == 0 && chain.timerStarted) {
            chain.checkAllSyncLoad();
        } else {
            chain.checkSyncLoadOver();
        }
    }

    @Override
    public void onPreloadError(AdError2 error) {
        AdLog.logVerbose("%d Video PreLoadError index: %d", chain.adId, index);
        if (chain.listener != null) {
            chain.listener.onPreloadError(error);
        }
    }

    private VideoAdLoader chain;
    private int slot;
    private int index;
}
