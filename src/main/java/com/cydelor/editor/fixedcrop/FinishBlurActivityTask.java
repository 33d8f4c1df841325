/*
 * Finishes the activity reached through the BlurCropResultTask it holds; that task posts it with
 * runOnUiThread after cropping and saving.
 */
package com.cydelor.editor.fixedcrop;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class FinishBlurActivityTask implements Runnable {

    final BlurCropResultTask task;

    FinishBlurActivityTask(BlurCropResultTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        task.activity.finish();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

}
