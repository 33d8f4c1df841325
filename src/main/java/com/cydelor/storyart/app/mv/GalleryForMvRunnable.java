/*
 * Runs a capture step on the gallery activity: nothing happens while it is finishing, otherwise it
 * takes a photo if the adjust view's selection has room and shows the limit toast once it is full.
 */
package com.cydelor.storyart.app.mv;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class GalleryForMvRunnable implements Runnable {
    final GalleryForMvActivity activity;

    GalleryForMvRunnable(GalleryForMvActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if ( activity.isFinishing()) {
            // The end call is repeated before this early return, so the start at the top is
            // matched on both exits.
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }
        if (!activity.photoAdjustView.isSelectionFull()) {
            activity.takePhoto();
        }
        else {
            activity.showSelectLimitToast();
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
