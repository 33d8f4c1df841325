package com.cydelor.ads.video;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.cydelor.ads.log.AdLog;

/**
 * Every forward checks for a listener first. Earning a reward always reports true, and a failed
 * show goes through onShowError with the code in the message.
 */
class GoogleRewardCallback extends RewardedAdCallback {
    GoogleRewardCallback(GoogleRewardedAd parent) {
        owner = parent;
    }

    @Override
    public void onRewardedAdOpened() {

    }

    @Override
    public void onRewardedAdClosed() {
        AdLog.logVerbose("Google onRewardedVideoAdClosed");
        if (owner.listener != null) {
            owner.listener.onClosed();
        }
    }

    @Override
    public void onUserEarnedReward(RewardItem rewardItem) {
        if (owner.listener != null) {
            owner.listener.onRewarded(true);
        }
    }

    @Override
    public void onRewardedAdFailedToShow(int i) {
        if (owner.listener != null) {
            owner.listener.onShowError(String.format("google onRewardedAdFailedToShow:%d", i));
        }
    }

    private GoogleRewardedAd owner;
}
