package com.cydelor.storyart.app.ads;

import android.app.Activity;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Shows the interstitial held in slot 694. The work stays inside the Ixnodor start/end pair.
 */
class MakeVideoAdRunnable implements Runnable {
    final AdController adController;
    final Activity activity;

    MakeVideoAdRunnable(AdController controller, Activity act){
        adController = controller;
        activity = act;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        adController.fullScreenAdManager.showInterstitial(activity, 694);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
