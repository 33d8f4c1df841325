package com.melnetor.gallery.task;

import android.graphics.Bitmap;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Runs on the main thread after VideoFrameLoadTask posts it, and hands the loaded frame, which may
 * be null, to that task's listener along with the task's view and info.
 */
class ResultDeliveryTask implements Runnable {
    final Bitmap bitmap;
    final DefaultAlbumLoader.VideoFrameLoadTask task;

    ResultDeliveryTask(DefaultAlbumLoader.VideoFrameLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // With no listener the frame goes nowhere here, though the loading task has already cached
        // it if it was not null.
        if (this.task.listener != null) {
            this.task.listener.onResultLoaded(this.task.view, this.task.info, this.bitmap);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
