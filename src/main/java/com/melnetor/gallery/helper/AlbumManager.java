/*
 * Process-wide helper for album images, reached through a holder-class singleton. It keeps a
 * memory-bounded Bitmap LRU cache keyed by string, created lazily on first addCache or getBitMap.
 * It also keeps a lock-guarded map from path to AlbumSize, and a static helper that fits an
 * image's aspect ratio into a target box. A default AlbumConfig is built the first time one is
 * requested.
 */
package com.melnetor.gallery.helper;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.common.utils.ThreadUtils;

import java.util.List;

public class AlbumManager {

    private static LruCache<String, Bitmap> mCache;

    /**
     * 只缓存大小（size）信息
     */
    private androidx.collection.ArrayMap<String, AlbumSize> mAlbumSizes = new androidx.collection.ArrayMap<>();

    private static AlbumConfig sAlbumConfig;

    private static class InstanceHolder {
        private static final AlbumManager INSTANCE = new AlbumManager();
    }

    /**
     * Builds a default config from a null builder argument on the first call if none has been set.
     */
    public static AlbumConfig getAlbumConfig() {
        if (sAlbumConfig == null) {
            sAlbumConfig = AlbumConfig.newBuilder(null).build();
        }

        return sAlbumConfig;
    }

    public static AlbumManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private PhotoInfo albumInfo;
    private List<PhotoInfo> imageList;

    /**
     * Scales to the full target width, then to the full height if the resulting height overflows.
     * Example: a 200x100 bitmap in a 300x300 box gives h = 300*100/200 = 150, which fits, so the
     * result is 300x150. When the ratios are exactly equal, the box first shrinks by 10dp in width
     * and 20dp in height. bmW must be non-zero for the integer division below, and results are
     * truncated.
     */
    public static AlbumSize calSize(Context context, int bmW, int bmH, int width, int height) {
        float targetRatio = 1.0f * width / height;
        float bitmapRatio = 1.0f * bmW / bmH;
        if (targetRatio == bitmapRatio) {
            width -= ThreadUtils.dpToPx(context, 10.0f);
            height -= ThreadUtils.dpToPx(context, 20.0f);
        }

        int h = width * bmH / bmW;

        if (h > height) {
            width = height * bmW / bmH;
            h = height;
        }

        return new AlbumSize(width, h);
    }

    public void put(String path, AlbumSize size) {
        // ArrayMap is not thread-safe, so every read and write locks on the map itself.
        synchronized (mAlbumSizes) {
            mAlbumSizes.put(path, size);
        }
    }

    public AlbumSize getAlbumSize(String path) {
        synchronized (mAlbumSizes) {
            return mAlbumSizes.get(path);
        }
    }

    /**
     * The class lock makes concurrent first calls build only one cache.
     */
    private void checkCache() {
        synchronized (AlbumManager.class) {
            if (mCache == null) {
                // Use 1/8 of the max VM memory, or 10 MB if that is not positive.
                final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);

                // For example, a 256 MB limit gives 32 MB. A non-positive result, such as one
                // wrapped by the int cast, falls back to 10 MB.
                final int cacheSize = maxMemory > 0 ? maxMemory : 10 * 1024 * 1024;

                mCache = new BitmapLruCache(this, cacheSize);
            }
        }
    }

    public void addCache(String key, Bitmap bitmap) {
        checkCache();
        // checkCache has already set mCache, so locking on it here is valid.
        synchronized(mCache) {
            mCache.put(key, bitmap);
        }
    }

    public Bitmap getBitMap(String key) {
        checkCache();
        synchronized(mCache) {
            return mCache.get(key);
        }
    }
}
