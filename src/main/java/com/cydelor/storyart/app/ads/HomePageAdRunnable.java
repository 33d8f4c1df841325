package com.cydelor.storyart.app.ads;

import android.app.Activity;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Shows the interstitial held in slot 691. The work stays inside the Ixnodor start/end pair.
 */
class HomePageAdRunnable implements Runnable {
    final AdController adController;
    final Activity activity;

    HomePageAdRunnable(AdController controller, Activity act){
        adController = controller;
        activity = act;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        adController.fullScreenAdManager.showInterstitial(activity, 691);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
