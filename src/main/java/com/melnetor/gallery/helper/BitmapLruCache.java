package com.melnetor.gallery.helper;

import android.graphics.Bitmap;
import androidx.collection.LruCache;

/** AlbumManager's bitmap cache, its size counted in bytes. */
class BitmapLruCache extends LruCache<String, Bitmap> {
    BitmapLruCache(AlbumManager manager, int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getByteCount();
    }
}
