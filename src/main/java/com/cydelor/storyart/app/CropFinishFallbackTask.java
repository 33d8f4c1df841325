/*
 * Runnable posted to the UI thread by CropImageTask that finishes the crop activity with the close
 * animation, wrapped in MobileDispatcher thread start and end calls.
 */
package com.cydelor.storyart.app;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import music.video.slideshow.maker.R;

class CropFinishFallbackTask implements Runnable {
    final CropImageTask task;

    CropFinishFallbackTask(CropImageTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        task.activity.finish();
        task.activity.overridePendingTransition(R.anim.subscribe_slient, R.anim.subscribe_activity_close);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
