/*
 * Finishes the activity reached through the CropResultTask it holds; CropResultTask posts it with
 * runOnUiThread once cropping and saving are done.
 */
package com.cydelor.editor.fixedcrop;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class FinishActivityTask implements Runnable {

    final CropResultTask task;

    FinishActivityTask(CropResultTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        task.activity.finish();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

}
