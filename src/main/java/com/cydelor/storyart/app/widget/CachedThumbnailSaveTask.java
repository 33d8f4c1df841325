/*
 * Writes a loaded template thumbnail to disk as WebP; ThumbnailLoadCallback hands it to the
 * disk-IO executor so the write stays off the caller's thread.
 */
package com.cydelor.storyart.app.widget;

import android.graphics.Bitmap;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.mvengine.util.BitmapUtils;
import com.cydelor.storyart.common.net.StoragePaths;

class CachedThumbnailSaveTask implements Runnable {
    CachedThumbnailSaveTask(ThumbnailLoadCallback callback, Bitmap bitmap) {
        owner = callback;
        this.bitmap = bitmap;
    }

    final ThumbnailLoadCallback owner;
    final Bitmap bitmap;

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // The path is built from the callback's context and template: the mv directory, then
        // MvThumbnailCache.THUMBNAIL_DIR, then the template id plus ".webp".
        BitmapUtils.saveBitmap(bitmap,
                StoragePaths.getMvDir(owner.context) + MvThumbnailCache.THUMBNAIL_DIR + owner.template.getId() + ".webp",
                Bitmap.CompressFormat.WEBP);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

}
