/*
 * Finishes a decode: with a usable bitmap it records which file served the URL and reports
 * success, and otherwise it moves the fallback chain on to the next URL.
 */
package com.cydelor.common.utils.glide;

import android.graphics.Bitmap;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class CacheStoreTask implements Runnable {
    final Bitmap bitmap;
    final DecodeTask task;

    CacheStoreTask(DecodeTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (bitmap != null && !bitmap.isRecycled()) {
            // Later loads of this URL find the path here and decode the file from disk without
            // downloading it.
            GlideBitmapLoader.pathMap.put(task.target.urls[task.target.index], task.path);
            if (task.target.loader.callback != null) {
                task.target.loader.callback.onSuccess(bitmap, task.target.loader.url);
            }
        } else {
            // Decoding failed, try the next URL
            task.target.loader.loadFromUrls(task.target.index + 1, task.target.urls);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
