/*
 * Handles the rewarded video in AdConstants.slotIdFirst, keeps AdController's dialog and flag
 * state in step with each ad event, and forwards events to adListener when one is set. A load
 * either shows the video at once, if pendingUnlockVideo says the user is waiting, or offers the
 * gift view. A failure closes waiting dialogs, resets the flags and retries a limited number of
 * times. A close runs the dialog callback, resets every flag, frees the slot and preloads the next
 * video.
 */
package com.cydelor.storyart.app.ads;

import android.content.Context;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.app.dialog.MainPageDialogManager;
import com.cydelor.storyart.common.ads.AdConstants;
import com.cydelor.storyart.common.ads.impl.RewardVideoCache;
import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.storyart.common.net.ToastHelper;

import music.video.slideshow.maker.R;

class UnlockVideoAdListener implements RewardVideoCache.RewardVideoCallback {
    final AdController adController;

    UnlockVideoAdListener(AdController controller){
        adController = controller;
    }

    @Override
    public void onRewardEarned(boolean rewarded) {
        Log.d("AdController", "unlock video AD onRewarded.");
        // The gift bookkeeping applies only when the gift video was requested, while adListener
        // hears of every reward whatever the rewarded flag says.
        if (adController.giftVideoRequested) {
            adController.dialogAdShown = true;
            adController.activeCount += 1;
        }
        if (adController.adListener != null) {
            adController.adListener.onAdRewarded();
        }
    }

    @Override
    public void onAdShown() {
        Log.d("AdController", "unlock video AD onShowed.");
        adController.interstitialDisplayed = true;
        if (adController.adListener != null) {
            adController.adListener.onAdShown();
        }
    }

    @Override
    public void onAdClicked() {
        Log.d("AdController", "unlock video AD onAdClicked.");
        if (adController.adListener != null) {
            adController.adListener.onAdClicked();
        }
    }

    @Override
    public void onAdLoaded() {
        Log.d("AdController", "unlock video AD loadSuccessed.");
        // A successful load resets the failure counter that onAdFailed uses.
        adController.adRetryCount = 0;
        // VIP users return here before onAdReady, so adListener is not told of the load.
        if (adController.adConfig.isVip()) {
            return;
        }
        if (adController.pendingUnlockVideo) {
            if (adController.isMainActivityAlive() && adController.unlockDialog != null && adController.unlockDialog.isShowing()) {
                adController.unlockDialog.dismiss();
                adController.unlockDialog = null;
            }
            // With no live main activity or no gift dialog, the video shows straight away.
            // Otherwise it shows only while the gift dialog is still on screen, and a gift dialog
            // that is no longer showing is just cleared.
            if (!adController.isMainActivityAlive() || adController.giftDialog == null) {
                adController.rewardedAdManager.showRewardVideo(adController.currentActivity, AdConstants.slotIdFirst);
                EventReporter.logEvent(adController.appContext, "home_Dialog_ads_onresume");
                AppsFlyerLib.getInstance().trackEvent(adController.appContext, "ad_show", null);
                Adjust.trackEvent(new AdjustEvent("bxkt3o"));
                if (adController.giftSource == 100) {
                    EventReporter.logEvent(adController.appContext, "home_gift_icon_onresume");
                }
            } else {
                if (adController.giftDialog.isShowing()) {
                    adController.giftDialog.dismiss();
                    adController.rewardedAdManager.showRewardVideo(adController.currentActivity, AdConstants.slotIdFirst);
                    EventReporter.logEvent(adController.appContext, "home_Dialog_ads_onresume");
                    AppsFlyerLib.getInstance().trackEvent(adController.appContext, "ad_show", null);
                    Adjust.trackEvent(new AdjustEvent("bxkt3o"));
                    if (adController.giftSource == 100) {
                        EventReporter.logEvent(adController.appContext, "home_gift_icon_onresume");
                    }
                }
                adController.giftDialog = null;
            }
            adController.pendingUnlockVideo = false;
        } else {
            // With no waiting request, the loaded video is kept and the gift view is offered
            // instead.
            adController.showGiftView();
        }
        if (adController.adListener != null) {
            adController.adListener.onAdReady();
        }
    }

    @Override
    public void onAdFailed() {
        Log.d("AdController", "unlock video AD loadFail.");
        if (adController.isMainActivityAlive() && adController.unlockDialog != null && adController.unlockDialog.isShowing()) {
            adController.unlockDialog.dismiss();
            adController.unlockDialog = null;
        }
        if (adController.giftDialog != null) {
            if (adController.giftDialog.isShowing()) {
                adController.giftDialog.dismiss();
                // The network error toast appears only when the user was waiting for the video.
                if (adController.pendingUnlockVideo) {
                    ToastHelper.showToastRes(adController.appContext, R.string.mv_str_net_error);
                }
            }
            adController.giftDialog = null;
        } else if (adController.pendingUnlockVideo) {
            ToastHelper.showToastRes(adController.appContext, R.string.mv_str_net_error);
        }
        if (adController.adListener != null) {
            adController.adListener.onAdFailed();
        }
        adController.giftVideoRequested = false;
        adController.pendingUnlockVideo = false;
        adController.rewardedAdManager.destroyRewardVideo(AdConstants.slotIdFirst);
        // The counter grows on each failure, and a reload runs only while it is under 3 and the
        // network is up. Example: the first and second failures give counts 1 and 2 and reload;
        // the third gives 3, resets the count to 0 and stops.
        adController.adRetryCount += 1;
        if (adController.adRetryCount >= 3 || !NetworkUtil.isNetworkConnected(adController.appContext)) {
            adController.adRetryCount = 0;
        } else {
            adController.loadUnlockVideoAd();
        }
    }

    @Override
    public void onAdClosed() {
        Log.d("AdController", "unlock video AD onVideoClose.");
        // hasAd is read before the slot is destroyed below, and dialogCallback runs only when no
        // adListener is set, since a set listener gets onAdClosed instead.
        if (adController.rewardedAdManager.hasAd(AdConstants.slotIdFirst)) {
            if (adController.adListener == null && adController.dialogCallback != null) {
                adController.dialogCallback.run();
            }
        }
        // The main page dialogs pause only after a rewarded gift video with no adListener, and
        // dialogAdShown is read before the reset below clears it.
        if (adController.dialogAdShown && adController.adListener == null) {
            MainPageDialogManager.getInstance().onPause();
        }
        if (adController.adListener != null) {
            adController.adListener.onAdClosed();
            adController.adListener = null;
        }
        // Each close resets all request flags and the callback, then frees the slot and loads a
        // new video so the next request finds one ready.
        adController.dialogCallback = null;
        adController.pendingUnlockVideo = false;
        adController.giftVideoRequested = false;
        adController.dialogAdShown = false;
        adController.interstitialDisplayed = false;
        adController.rewardedAdManager.destroyRewardVideo(AdConstants.slotIdFirst);
        adController.loadUnlockVideoAd();
        if (adController.isVipResource()) {
            adController.openSubscribePage((Context) adController.appContext);
            adController.setDiscountSource(false, null);
        }
    }
}
