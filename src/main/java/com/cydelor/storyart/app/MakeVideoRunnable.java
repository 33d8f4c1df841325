package com.cydelor.storyart.app;

import com.cydelor.storyart.media.MvTemplateHelper;
import com.cydelor.storyart.prefs.AppConfig;

/**
 * Runs after the make-video ad: opens the gallery, or, for a VIP template that a non-VIP user has
 * not unlocked, offers the subscription or a reward video first (as MainActivityStartupTask does
 * for the home screen).
 */
class MakeVideoRunnable implements Runnable {
    private final MvBrowseActivity activity;

    MakeVideoRunnable(MvBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean locked = !AppConfig.getInstance().isVip() && MvTemplateHelper.isVipTemplate(activity.currentTemplate);
        if (locked && !activity.adManager.isActive()) {
            activity.playController.showUnlockDialog();
            return;
        }
        // An unlock is used up by this video.
        if (locked) {
            activity.adManager.decrementActiveCount();
        }
        activity.openGallery();
    }
}
