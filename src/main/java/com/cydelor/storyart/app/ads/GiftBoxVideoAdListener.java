/*
 * Reacts to the gift box rewarded video held in slot 696. A load offers the gift view once the
 * home page guide is finished, and a failure frees the slot and reloads while the network is up. A
 * close pauses the main page dialogs if an ad is still held, then frees the slot.
 */
package com.cydelor.storyart.app.ads;

import android.util.Log;

import com.cydelor.storyart.app.dialog.MainPageDialogManager;
import com.cydelor.storyart.common.ads.impl.RewardVideoCache;
import com.cydelor.storyart.media.NetworkUtil;

class GiftBoxVideoAdListener implements RewardVideoCache.RewardVideoCallback {
    final AdController adController;

    GiftBoxVideoAdListener(AdController controller){
        adController = controller;
    }

    @Override
    public void onRewardEarned(boolean rewarded) {
        Log.d("AdController", "gift box video AD onRewarded." + rewarded);
        // activeCount rises on every reward callback, whatever the rewarded flag says.
        adController.activeCount += 1;
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdLoaded() {
        Log.d("AdController", "gift box video AD load success.");
        // The key defaults to true, so with no stored value the guide counts as still showing and
        // the gift view is held back.
        boolean isGuideStep = adController.adConfig.getBooleanDefault("sp_key_home_page_guide_show", true);
        if (!isGuideStep) {
            adController.showGiftView();
        }
    }

    @Override
    public void onAdFailed() {
        Log.d("AdController", "gift box video AD load failed.");
        adController.rewardedAdManager.destroyRewardVideo(696);
        if (NetworkUtil.isNetworkConnected(adController.appContext)) {
            adController.loadGiftVideoAd();
        }
    }

    @Override
    public void onAdClosed() {
        Log.d("AdController", "gift box video AD closed.");
        // The pause depends on the slot still holding an ad, so this check comes before
        // destroyRewardVideo.
        if (adController.rewardedAdManager.hasAd(696)) {
            MainPageDialogManager.getInstance().onPause();
        }
        adController.rewardedAdManager.destroyRewardVideo(696);
    }
}
