/*
 * Handles the main interstitial in AdConstants.slotIdSecond. On close it clears the shown flag,
 * frees and reloads the slot, may open the subscribe page and then runs the pending main
 * interstitial callback once.
 */
package com.cydelor.storyart.app.ads;

import android.content.Context;
import android.util.Log;

import com.cydelor.storyart.common.ads.AdConstants;
import com.cydelor.storyart.common.ads.impl.InterstitialAdCache;

class MainInterstitialAdListener implements InterstitialAdCache.InterstitialAdCallback {
    final AdController adController;

    MainInterstitialAdListener(AdController controller){
        adController = controller;
    }

    @Override
    public void onAdLoaded() {
        Log.d("AdController", "main interstital AD loadSuccessed.");
    }

    @Override
    public void onAdClosed() {
        Log.d("AdController", "main interstital AD onDismissed.");
        adController.mainInterstitialShown = false;
        adController.fullScreenAdManager.destroyAd(AdConstants.slotIdSecond);
        adController.loadMainInterstitialAd();
        if (adController.isVipResource()) {
            adController.openSubscribePage((Context) adController.appContext);
            adController.setDiscountSource(false, null);
        }
        // The callback is cleared after it runs, so a later close cannot run it again. A failed
        // load leaves it pending, because onAdFailed never touches it.
        if (adController.mainInterstitialCallback != null) {
            adController.mainInterstitialCallback.run();
            adController.mainInterstitialCallback = null;
        }
    }

    @Override
    public void onAdFailed() {
        Log.d("AdController", "main interstital AD loadFailed.");
        adController.fullScreenAdManager.destroyAd(AdConstants.slotIdSecond);
    }
}
