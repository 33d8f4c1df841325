/*
 * Runs on the main thread after GoogleRewardedAd.destroy posts it, dropping the owner's rewarded
 * ad and context so that isReady, load and show stop acting on them.
 */
package com.cydelor.ads.video;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class GoogleAdCloseTask implements Runnable{
    GoogleAdCloseTask(GoogleRewardedAd parent){
        owner = parent;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (owner.rewardedAd != null) {
            owner.rewardedAd = null;
        }
        owner.context = null;
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable","run");
    }

    private GoogleRewardedAd owner;

}
