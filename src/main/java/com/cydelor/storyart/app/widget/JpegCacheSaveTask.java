/*
 * Runnable that compresses a bitmap as JPEG into the file name carried by a
 * MvThumbnailCache.DownloadTask, with the write wrapped in the MobileDispatcher thread start and
 * end calls.
 */
package com.cydelor.storyart.app.widget;

import android.graphics.Bitmap;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.mvengine.util.BitmapUtils;

class JpegCacheSaveTask implements Runnable {
    final MvThumbnailCache.DownloadTask task;
    final Bitmap bitmap;

    JpegCacheSaveTask(MvThumbnailCache.DownloadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        BitmapUtils.saveBitmap(bitmap, task.fileName, Bitmap.CompressFormat.JPEG);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
