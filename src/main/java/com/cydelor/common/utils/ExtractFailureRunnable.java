/*
 * Runs on the main looper after a failed extraction and reports the archive path with the fixed
 * message " IO exception " whatever exception occurred; a null callback is skipped.
 */
package com.cydelor.common.utils;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class ExtractFailureRunnable implements Runnable {
    final Extract7zTask task;

    ExtractFailureRunnable(Extract7zTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (task.callback != null) {
            task.callback.onFailure(task.path, " IO exception ");
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
