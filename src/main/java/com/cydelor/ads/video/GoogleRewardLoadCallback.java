/*
 * Forwards Google rewarded ad load results to the owner's listener when one is set, and does
 * nothing when it is unset.
 */
package com.cydelor.ads.video;

import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.cydelor.ads.log.AdLog;

class GoogleRewardLoadCallback extends RewardedAdLoadCallback {
    GoogleRewardLoadCallback(GoogleRewardedAd parent) {
        owner = parent;
    }

    @Override
    public void onRewardedAdLoaded() {
        AdLog.logVerbose("Google onRewardedVideoAdLoaded");
        if (owner.listener != null) {
            owner.listener.onLoaded();
        }

    }

    @Override
    public void onRewardedAdFailedToLoad(int errorCode) {
        if (owner.listener != null) {
            // The error code is placed in the message, so code 3 gives "google
            // onRewardedVideoAdFailedToLoad:3".
            owner.listener.onLoadError(String.format("google onRewardedVideoAdFailedToLoad:%d", errorCode));
        }
    }

    private GoogleRewardedAd owner;
}
