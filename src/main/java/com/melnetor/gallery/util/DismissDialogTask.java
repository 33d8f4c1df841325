/*
 * Runs on the handler that Utils.BackgroundJob posts to when its work ends and closes the job's
 * loading dialog; it does nothing if the activity is finishing or the dialog has no window.
 */
package com.melnetor.gallery.util;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class DismissDialogTask implements Runnable {

    final Utils.BackgroundJob task;

    DismissDialogTask(Utils.BackgroundJob task) {
        this.task = task;
    }

    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (task.activity.isFinishing()) {
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable","run");
            return;
        }

        if (task.dialog.getWindow() != null) {
            try {
                task.dialog.dismiss();
            }catch (Exception e){

            }
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable","run");
    }

}
