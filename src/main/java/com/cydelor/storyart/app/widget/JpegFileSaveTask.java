/*
 * Runnable that compresses a bitmap as JPEG to a path fixed at construction, with the write
 * wrapped in the MobileDispatcher thread start and end calls, for use on a background executor.
 */
package com.cydelor.storyart.app.widget;

import android.graphics.Bitmap;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.mvengine.util.BitmapUtils;

class JpegFileSaveTask implements Runnable {

    final MvThumbnailCache owner;
    final Bitmap bitmap;
    final String path;

    JpegFileSaveTask(MvThumbnailCache thumbnailCache, Bitmap bitmap, String path) {
        owner = thumbnailCache;
        this.bitmap = bitmap;
        this.path = path;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        BitmapUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

}
