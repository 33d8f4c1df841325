/*
 * Deferred camera launch for the single-item gallery: when it runs, it starts capture on the
 * activity unless that activity is already finishing, and each exit path closes the
 * MobileDispatcher thread bracket opened at the start.
 */
package com.cydelor.storyart.activity;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class CaptureRunnable implements Runnable {
    final GallerySingleActivity activity;

    CaptureRunnable(GallerySingleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if(activity.isFinishing()){
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }
        activity.launchCapture();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
