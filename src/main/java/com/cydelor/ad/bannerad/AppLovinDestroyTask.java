/*
 * Runs on the main looper to destroy the AppLovin view and clear the wrapper's view, loaded flag
 * and context; with adView cleared, later load() and destroy() calls do nothing.
 */
package com.cydelor.ad.bannerad;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class AppLovinDestroyTask implements Runnable {
    AppLovinDestroyTask(AppLovinBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (bannerAd.adView != null) {
            bannerAd.adView.destroy();
        }
        bannerAd.adView = null;
        bannerAd.loaded = false;
        bannerAd.context = null;
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

    final AppLovinBannerAd bannerAd;
}
