/*
 * Runnable that sets MainActivity's pause icon to GONE between the MobileDispatcher thread start
 * and end calls; it changes a view, so it must run on the main thread.
 */
package com.cydelor.storyart.app;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class HideViewTask implements Runnable {
    final MainActivity activity;

    HideViewTask(MainActivity activity) {
        this.activity = activity;
    }


    public void run() {
        MobileDispatcher.IxnodorThreadStart();

        activity.mPauseIcon.setVisibility(View.GONE);

        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
