/*
 * Runnable that shows the gift box view on the main page for non-VIP users while the main activity
 * is alive. It records the display with the analytics reporter and AppsFlyer only when the dialog
 * manager reports that the view was actually shown.
 */
package com.cydelor.storyart.app.ads;

import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.app.dialog.MainPageDialogManager;

class GiftBoxShowRunnable implements Runnable {
    final AdController adController;

    GiftBoxShowRunnable(AdController controller){
        adController = controller;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (!adController.adConfig.isVip() && adController.isMainActivityAlive()) {
            Log.d("AdController", "mGiftBoxShowRunnable and show gift Box.");
            if (MainPageDialogManager.getInstance().showGiftView()) {
                EventReporter.logEvent(adController.appContext, "giftbox_dialog_onresume");
                AppsFlyerLib.getInstance().trackEvent(adController.appContext, "giftbox_dialog_onresume", null);
            }
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
