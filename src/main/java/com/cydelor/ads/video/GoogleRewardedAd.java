/*
 * Adapts a Google RewardedAd to RewardedAdBase. Loading passes a fresh AdRequest with
 * GoogleRewardLoadCallback, and showing in the given activity uses GoogleRewardCallback; both
 * callbacks read this ad's listener.
 */
package com.cydelor.ads.video;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.cydelor.ads.log.AdLog;

class GoogleRewardedAd extends RewardedAdBase {

    GoogleRewardedAd(Context context, String advertiseKey) {
        super(context, advertiseKey);
        rewardedAd = new RewardedAd(context.getApplicationContext(),advertiseKey);
        loadCallback = new GoogleRewardLoadCallback(this);
        rewardCallback = new GoogleRewardCallback(this);
    }

    @Override
    boolean isReady() {
        return rewardedAd != null && rewardedAd.isLoaded();
    }

    @Override
    void load() {
        AdLog.logVerbose("Google load:%s", advertiseKey);
        if (rewardedAd != null) {
            rewardedAd.loadAd(new AdRequest.Builder().build(), loadCallback);
        }

    }

    @Override
     void show(Activity activity) {
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show(activity, rewardCallback);
        }
    }

    @Override
    void destroy() {
        // Released on the main thread.
        new Handler(Looper.getMainLooper()).post(new GoogleAdCloseTask(this));
    }


    private RewardedAdLoadCallback loadCallback;
    private RewardedAdCallback rewardCallback;
    /**
     * Package-visible so GoogleAdCloseTask can clear it; once that task runs it is null, which
     * turns load and show into no-ops.
     */
    RewardedAd rewardedAd;
}
