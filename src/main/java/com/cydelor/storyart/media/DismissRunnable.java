/*
 * Wraps a task so the dialog is dismissed before the task runs, with MobileDispatcher start and
 * end calls around the work; LoadingDialog posts it with a delay.
 */
package com.cydelor.storyart.media;

import android.app.Activity;
import android.app.Dialog;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

final class DismissRunnable implements Runnable {

    final Runnable task;
    final Dialog dialog;
    final Activity activity;

    DismissRunnable(Activity activity, Dialog dialog, Runnable task) {
        this.activity = activity;
        this.dialog = dialog;
        this.task = task;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // Dismissing is skipped when the activity is finishing or has no window, but the task runs
        // in every case.
        if (!activity.isFinishing()) {
            if (null != activity.getWindow()) {
                dialog.dismiss();
            }
        }
        task.run();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
