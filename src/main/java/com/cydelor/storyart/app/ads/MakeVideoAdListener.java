/*
 * Handles the make video interstitial in slot 694. A close first runs the make video callback,
 * then frees and reloads the slot and may open the subscribe page; a failed load only frees the
 * slot.
 */
package com.cydelor.storyart.app.ads;

import android.content.Context;
import android.util.Log;

import com.cydelor.storyart.common.ads.impl.InterstitialAdCache;

class MakeVideoAdListener implements InterstitialAdCache.InterstitialAdCallback {
    final AdController adController;

    MakeVideoAdListener(AdController controller){
        adController = controller;
    }

    @Override
    public void onAdLoaded() {
        Log.d("AdController", "make video AD load Successed.");
    }

    @Override
    public void onAdClosed() {
        Log.d("AdController", "make video AD dismissed.");
        // The make video callback runs before the slot is destroyed and reloaded, so the flow
        // resumes before any new ad request starts.
        adController.runMakeVideoCallback();
        adController.fullScreenAdManager.destroyAd(694);
        adController.loadMakeVideoAd();
        if (adController.isVipResource()) {
            adController.openSubscribePage((Context) adController.appContext);
            adController.setDiscountSource(false, null);
        }
    }

    @Override
    public void onAdFailed() {
        Log.d("AdController", "make video AD load failed.");
        adController.fullScreenAdManager.destroyAd(694);
    }
}
