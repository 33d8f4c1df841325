/*
 * LRU cache of bitmaps whose capacity is counted in bytes, with each entry weighing its row bytes
 * times its height.
 */
package com.cydelor.common.utils.glide;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap> {
    BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return value.getRowBytes() * value.getHeight();
    }
}
