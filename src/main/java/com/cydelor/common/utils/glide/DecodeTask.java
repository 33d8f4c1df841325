/*
 * Decodes a downloaded file on the thread FileTarget starts, then hands the bitmap, which is null
 * on failure, to a CacheStoreTask through ThreadUtils.post.
 */
package com.cydelor.common.utils.glide;

import android.graphics.Bitmap;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.ThreadUtils;

class DecodeTask implements Runnable {
    final FileTarget target;
    final String path;

    DecodeTask(FileTarget target, String path) {
        this.target = target;
        this.path = path;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        Bitmap bitmap = target.loader.decodeCachedBitmap(path);
        ThreadUtils.post(new CacheStoreTask(this, bitmap));
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
