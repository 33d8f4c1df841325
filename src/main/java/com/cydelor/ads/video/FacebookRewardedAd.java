/*
 * Adapts a Facebook RewardedVideoAd to RewardedAdBase. The ad is created from the application
 * context and key, loaded with FacebookRewardListener attached, shown only once loaded, and
 * destroyed on destroy. Every method checks the ad for null because destroy clears it.
 */
package com.cydelor.ads.video;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.cydelor.ads.log.AdLog;

public class FacebookRewardedAd extends RewardedAdBase {

    FacebookRewardedAd(Context context, String advertiseKey) {
        super(context, advertiseKey);
        rewardedVideoAd = new RewardedVideoAd(context.getApplicationContext(), advertiseKey);
        adListener = new FacebookRewardListener(this);
    }

    @Override
    boolean isReady() {
        AdLog.assertTrue(rewardedVideoAd != null);
        // After destroy the ad is null and this returns false; the assert reports that case first.
        return rewardedVideoAd== null ? false : rewardedVideoAd.isAdLoaded();
    }

    @Override
    void load() {
        AdLog.assertTrue(rewardedVideoAd != null);
        AdLog.logVerbose("VideoAdFacebook: load");
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd(
                    rewardedVideoAd.buildLoadAdConfig()
                            .withAdListener(adListener)
                            .build());
        }
    }

    @Override
    void show(Activity activity) {
        AdLog.assertTrue(rewardedVideoAd != null);
        AdLog.logVerbose("VideoAdFacebook: show");
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            rewardedVideoAd.show();
        }
    }

    @Override
    void destroy() {
        AdLog.logVerbose("VideoAdFacebook: destroy");
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }

        // A second destroy finds the ad null and only clears the context.
        context = null;
    }

    private RewardedVideoAd rewardedVideoAd = null;
    private RewardedVideoAdListener adListener = null;
    /**
     * Set by FacebookRewardListener on load; nothing in this class resets it.
     */
    boolean loaded = false;
}
