/*
 * Runs on the main looper to destroy the Facebook view and reset the wrapper's loaded flag and
 * context.
 */
package com.cydelor.ad.bannerad;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.ads.log.AdLog;

class FacebookDestroyTask implements Runnable {
    FacebookDestroyTask(FacebookBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        try {
            if (bannerAd.adView != null ) {
                bannerAd.adView.destroy();
            }
        } catch (IllegalArgumentException ex) {
            AdLog.reportFormattedError( "" + ex.getMessage());
        }
        bannerAd.loaded = false;
        bannerAd.context = null;
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

    final FacebookBannerAd bannerAd;
}
