package com.cydelor.storyart.app.widget;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

/**
 * LruCache for Bitmaps that recycles them when evicted. sizeOf keeps the default of 1 per entry,
 * so maxSize counts entries. For example, 20 holds 20 bitmaps.
 */
public class BitmapLruCache<K, V> extends LruCache<K, V> {
    /**
     * @param maxSize for caches that do not override {@link #sizeOf}, this is
     *                the maximum number of entries in the cache. For all other caches,
     *                this is the maximum sum of the sizes of the entries in this cache.
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        // Only evictions for space recycle. Explicit remove or replacement by put leaves the
        // bitmaps alone. Anything still drawing an evicted bitmap must not use it afterwards.
        if (evicted) {
            Bitmap oldBitmap = (Bitmap) oldValue;
            Bitmap newBitmap = (Bitmap) newValue;
            if (oldBitmap != null && !oldBitmap.isRecycled()) {
                oldBitmap.recycle();
            }
            if (newBitmap != null && !newBitmap.isRecycled()) {
                newBitmap.recycle();
            }
            Log.e("MvThumbLruCache", "entryRemoved func: evicted and recycle it." + key);
        }
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        Log.e("MvThumbLruCache", "sizeOf : key = " + key + " and cache size = " + size());
        return super.sizeOf((K) key, (V) value);
    }

    @Override
    protected Object create(Object key) {
        // A miss is never filled in, so get returns null for absent keys.
        return null;
    }
}
