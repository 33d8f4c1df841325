/*
 * Runnable that saves a template thumbnail as WebP under the mv directory's thumbnail folder,
 * named after the template id.
 */
package com.cydelor.storyart.app.widget;

import android.content.Context;
import android.graphics.Bitmap;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.mvengine.util.BitmapUtils;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.common.net.StoragePaths;

class WebpSaveTask implements Runnable {
    WebpSaveTask(MvThumbnailCache thumbnailCache, Bitmap bitmap, Context context, MvTemplate template) {
        owner = thumbnailCache;
        this.bitmap = bitmap;
        this.context = context;
        this.template = template;
    }

    final MvThumbnailCache owner;
    final Bitmap bitmap;
    final Context context;
    final MvTemplate template;

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // Same path rule as CachedThumbnailSaveTask, but the context and template are passed in
        // directly rather than read from a load callback: for template id "7" the file is the mv
        // directory plus THUMBNAIL_DIR plus "7.webp".
        BitmapUtils.saveBitmap(bitmap,
                StoragePaths.getMvDir(context) + MvThumbnailCache.THUMBNAIL_DIR + template.getId() + ".webp", Bitmap.CompressFormat.WEBP);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }

}
