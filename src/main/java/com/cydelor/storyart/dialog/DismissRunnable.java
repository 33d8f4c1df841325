/*
 * Runs the delayed real dismiss of a SlideDialog once its exit animation has ended, between
 * MobileDispatcher thread start and end calls.
 */
package com.cydelor.storyart.dialog;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class DismissRunnable implements Runnable {
    final DismissAnimationListener listener;

    DismissRunnable(DismissAnimationListener listener) {
        this.listener = listener;
    }

    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        try {
            // Any exception from dismissing is caught here, so the end call below still runs.
            this.listener.dialog.superDismiss();
        } catch (Exception e) {
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable","run");
    }
}
