/*
 * Handles the home page interstitial in slot 691. Closing it dismisses the home page ad, frees the
 * slot, loads the next ad and may open the subscribe page; a failed load only frees the slot.
 */
package com.cydelor.storyart.app.ads;

import android.content.Context;
import android.util.Log;

import com.cydelor.storyart.common.ads.impl.InterstitialAdCache;

class HomePageAdListener implements InterstitialAdCache.InterstitialAdCallback {
    final AdController adController;

    HomePageAdListener(AdController controller){
        adController = controller;
    }

    @Override
    public void onAdLoaded() {
        Log.d("AdController", "home page AD load Successed.");
    }

    @Override
    public void onAdClosed() {
        Log.d("AdController", "home page AD dismissed.");
        adController.dismissHomePageAd();
        adController.fullScreenAdManager.destroyAd(691);
        adController.loadHomePageAd();
        // For a VIP resource, the subscribe page opens once the ad closes, and the discount source
        // is then reset to false with no source.
        if (adController.isVipResource()) {
            adController.openSubscribePage((Context) adController.appContext);
            adController.setDiscountSource(false, null);
        }
    }

    @Override
    public void onAdFailed() {
        Log.d("AdController", "home page AD load failed.");
        adController.fullScreenAdManager.destroyAd(691);
    }
}
