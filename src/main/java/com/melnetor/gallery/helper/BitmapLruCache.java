package com.melnetor.gallery.helper;

import android.graphics.Bitmap;
import androidx.collection.LruCache;

/** AlbumManager's bitmap cache, its size counted in bytes. */
class BitmapLruCache extends LruCache<String, Bitmap> {
    final AlbumManager manager;

    BitmapLruCache(AlbumManager manager, int maxBytes) {
        super(maxBytes);
        this.manager = manager;
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }
}
