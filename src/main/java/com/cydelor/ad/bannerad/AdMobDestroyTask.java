/*
 * Runs on the main looper to destroy an AdMob wrapper's view and reset the wrapper's view, loaded
 * flag and context.
 */
package com.cydelor.ad.bannerad;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class AdMobDestroyTask implements Runnable {
    AdMobDestroyTask(AdMobBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (bannerAd.adView != null) {
            bannerAd.adView.destroy();
        }
        // Clearing adView makes a later destroy() on the same wrapper a no-op.
        bannerAd.adView = null;
        bannerAd.loaded = false;
        bannerAd.context = null;
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

    final AdMobBannerAd bannerAd;
}
