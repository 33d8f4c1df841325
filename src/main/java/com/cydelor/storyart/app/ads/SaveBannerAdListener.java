/*
 * Places the banner from slot 711 into the controller's save dialog container and passes banner
 * state on to the current adListener. View work is posted to the controller's handler, but the
 * onAdReady call in onBannerLoaded runs on the callback's own thread.
 */
package com.cydelor.storyart.app.ads;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.common.ads.BannerAdManager;
import com.cydelor.storyart.prefs.AppConfig;

class SaveBannerAdListener implements BannerAdManager.BannerStateListener {
    final AdController adController;

    SaveBannerAdListener(AdController controller){
        adController = controller;
    }

    @Override
    public void onBannerFailed() {
        Log.d("AdController", "save banner AD load failed.");
        // On failure the container is emptied, so no stale banner stays in the save dialog.
        adController.handler.post(() -> {
            if (adController.adListener != null) {
                adController.adListener.onAdFailed();
            }
            if (adController.saveDialogContainer != null) {
                adController.saveDialogContainer.removeAllViews();
            }
        });
    }

    @Override
    public void onBannerLoaded() {
        Log.d("AdController", "save banner AD load success.");
        // onAdReady is sent before the VIP and area checks, so the listener hears of the load even
        // when the banner is never shown.
        if (adController.adListener != null) {
            adController.adListener.onAdReady();
        }
        if (adController.handler == null || AppConfig.getInstance().isVip() || AdController.getInstance().isAdUnavailableArea()) {
            return;
        }
        adController.handler.post(() -> {
            // The banner view and the container are checked again inside the posted block, since
            // either may be gone by the time it runs.
            if (adController.bannerAdManager.getBannerView(711) == null || adController.saveDialogContainer == null) {
                return;
            }
            adController.saveDialogContainer.removeAllViews();
            // An Android view can have only one parent, so the banner is added only when
            // removeAllViews left it detached. A banner still held by another parent is not added,
            // but the events below are still sent.
            if (adController.bannerAdManager.getBannerView(711).getParent() == null) {
                if (adController.adListener != null) {
                    adController.adListener.onAdShown();
                }
                Log.d("AdController", "loadSuccess and showSaveDialogAd.");
                adController.saveDialogContainer.addView(adController.bannerAdManager.getBannerView(711));
            }
            // 埋点
            EventReporter.logEvent(adController.appContext, "save_banner_ads");
            AppsFlyerLib.getInstance().trackEvent(adController.appContext, "save_banner_ads", null);
            Adjust.trackEvent(new AdjustEvent("save_banner_ads"));
        });
    }
}
