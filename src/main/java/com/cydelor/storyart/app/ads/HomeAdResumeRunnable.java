/*
 * Runnable that shows the interstitial in AdConstants.slotIdSecond on the given activity, then
 * records an ad display with the analytics reporter, AppsFlyer and Adjust.
 */
package com.cydelor.storyart.app.ads;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.common.ads.AdConstants;

class HomeAdResumeRunnable implements Runnable {
    final AdController adController;
    final Activity activity;

    HomeAdResumeRunnable(AdController controller, Activity act){
        adController = controller;
        activity = act;
    }

    @Override
    public void run() {
        // The Ixnodor start and end calls bracket the body, so any new work belongs between
        // them.
        MobileDispatcher.IxnodorThreadStart();
        adController.fullScreenAdManager.showInterstitial(activity, AdConstants.slotIdSecond);
        // The three events are sent right after the show request, without checking any outcome of
        // that call.
        EventReporter.logEvent(adController.appContext, "home_ads_onresume");
        AppsFlyerLib.getInstance().trackEvent(adController.appContext, "ad_show", null);
        Adjust.trackEvent(new AdjustEvent("bxkt3o"));
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
