/*
 * Decides, for MainActivity's current template, whether to gate it behind an unlock or to open the
 * gallery at the template's root path. The decision reads the VIP flag from AppConfig and the
 * activity's ad controller state, and the work is bracketed by MobileDispatcher thread start and
 * end markers.
 */
package com.cydelor.storyart.app;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.media.MvTemplateHelper;
import com.cydelor.storyart.prefs.AppConfig;

class MainActivityStartupTask implements Runnable {
    final MainActivity activity;

    MainActivityStartupTask(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // Gating applies only to a non-VIP user on a VIP template while the ad controller is not
        // active. In that case a loaded or still-loading unlock video goes straight to the
        // free-unlock flow, and otherwise the unlock dialog is shown.
        if (!AppConfig.getInstance().isVip() &&
                MvTemplateHelper.isVipTemplate(activity.mCurrentTemplate) &&
                !activity.mAdController.isActive()) {
            if (activity.mAdController.isUnlockVideoLoaded() || activity.mAdController.isAdLoading()) {
                activity.onFreeUnlockClicked();
            } else {
                activity.mDialogManager.showUnlockDialog();
            }
        } else {
            // Reaching this branch as a non-VIP user on a VIP template means the ad controller was
            // active. Its count is decremented before the gallery opens.
            if (!AppConfig.getInstance().isVip() && MvTemplateHelper.isVipTemplate(activity.mCurrentTemplate)) {
                activity.mAdController.decrementActiveCount();
            }
            activity.startGallery(activity.mCurrentTemplate.getRootPath());
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
