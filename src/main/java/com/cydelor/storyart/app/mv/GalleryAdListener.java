/*
 * Applies banner-ad results to the gallery activity's top banner area, making every view change
 * inside a runnable posted to the activity's mHandler. A failure adjusts the margin and empties
 * the layout. A load places banner 693 in the layout, records an ad show through three reporting
 * calls and animates the margin.
 */
package com.cydelor.storyart.app.mv;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.app.ads.AdController;
import com.cydelor.storyart.common.ads.BannerAdManager;
import com.cydelor.storyart.prefs.AppConfig;

class GalleryAdListener implements BannerAdManager.BannerStateListener {
    final GalleryForMvActivity activity;

    GalleryAdListener(GalleryForMvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBannerFailed() {
        this.activity.mHandler.post(() -> {
            // A failed banner leaves the top layout empty.
            this.activity.adjustBannerMargin();
            if (this.activity.topBannerLayout != null) {
                this.activity.topBannerLayout.removeAllViews();
            }
        });
    }

    @Override
    public void onBannerLoaded() {
        // The banner is shown only to non-VIP users outside ad-unavailable areas.
        if (!AppConfig.getInstance().isVip()
                && !AdController.getInstance().isAdUnavailableArea()) {
            this.activity.mHandler.post(() -> {
                if (this.activity.adManager.getBannerView(693) != null && this.activity.topBannerLayout != null) {
                    this.activity.topBannerLayout.removeAllViews();
                    // addView throws IllegalStateException for a view that already has a parent,
                    // so a banner still attached elsewhere is not moved, although the events below
                    // are still logged.
                    if (this.activity.adManager.getBannerView(693).getParent() == null) {
                        this.activity.topBannerLayout.addView(this.activity.adManager.getBannerView(693));
                    }
                    // Show events are logged only when the banner was actually attached.
                    EventReporter.logEvent(this.activity, "album_banner_ads_onresume");
                    AppsFlyerLib.getInstance().trackEvent(this.activity.getApplicationContext(), "ad_show", null);
                    Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN"));
                }
                // Runs whether or not a banner was attached.
                this.activity.animateBannerMargin();
            });
        }
    }
}
