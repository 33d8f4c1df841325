/*
 * Loads an image as a Bitmap and reports it through LoadCallback; callers use create and the
 * setters, then load. Http sources go through a fallback chain of the server-resized URL and then
 * the original: FileTarget downloads each as a file, DecodeTask decodes it and CacheStoreTask
 * records it. Other sources are decoded by Glide straight into a BitmapTarget. The static pathMap,
 * bitmapCache and prefs are shared by every loader, so a URL downloaded once is decoded from its
 * file later, and a URL whose original was fetched skips the resized variant.
 */
package com.cydelor.common.utils.glide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.collection.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.common.utils.bitmap.BitmapDecoder;
import com.cydelor.common.utils.bitmap.BitmapServerUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装glide加载图片，将图片以bitmap返回
 */
public final class GlideBitmapLoader {
    /**
     * Bounds for Glide's override and for sampled decoding; because they are static, the first
     * loader on a screen 480 wide or less lowers them to 640 for every later loader.
     */
    private static int maxWidth = 1024, maxHeight = 1024;

    /**
     * Maps a downloaded URL to the file it was decoded from, and loadFromUrls checks it before
     * downloading.
     */
    static final Map<String, String> pathMap = new HashMap<>();
    /**
     * Keyed by file path; 5000000 is a byte budget, so one 1024x1024 bitmap at 4 bytes per pixel
     * (4194304 bytes) nearly fills it.
     */
    private static final LruCache<String, Bitmap> bitmapCache = new BitmapLruCache(5000000);
    /**
     * Opened by the first constructor; for each cacheKey it records whether the original URL was
     * downloaded.
     */
    static SharedPreferences prefs;

    private final String tag = "Glide";
    /**
     * Glide's memory cache is skipped, and decoded bitmaps are held in bitmapCache instead.
     */
    private final RequestOptions requestOptions = new RequestOptions()
            .priority(Priority.HIGH)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .skipMemoryCache(true)
            .disallowHardwareConfig()
            .dontAnimate()
            .override(maxWidth, maxHeight);

    String url;

    private Context context;
    private BitmapServerUtil.Scale scale = null;
    private BitmapServerUtil.Type type = BitmapServerUtil.Type.WEBP;
    private String suffix = null;
    private CustomTarget<File> fileTarget;
    LoadCallback callback;

    private GlideBitmapLoader(Context context) {
        this.context = context;
        // The bounds are lowered only while they still hold the defaults, so this happens at most
        // once per process.
        if (maxWidth == 1024 && maxHeight == 1024 && ThreadUtils.getScreenWidth(context) <= 480) {
            maxWidth = maxHeight = 640;
            // requestOptions was built with the old bounds during field initialization, so it has
            // to be updated here.
            requestOptions.override(maxWidth, maxHeight);
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("ufoto_glide", Context.MODE_PRIVATE);
        }
    }

    /**
     * Keeps at most the last 100 characters of url, e.g. a 130-character URL yields characters 30
     * to 129; it returns null when url is empty.
     */
    final String cacheKey() {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String key = url;
        if (url.length() > 100) {
            key = url.substring(url.length() - 100, url.length());
        }
        return key;
    }

    public void load() {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        // Clears any file download still running from an earlier load on this loader.
        cancel();

        // The prefix check ignores case, so https also takes the download path.
        if (url.toLowerCase().startsWith("http")) {
            String backup;
            // An explicit scale wins; otherwise screens 480 wide or less get a 640x640 WebP crop
            // and larger ones a screen-sized resize.
            if (scale != null) {
                backup = BitmapServerUtil.cropPath(url, scale, type);
            } else if (ThreadUtils.getScreenWidth(context) <= 480) {
                backup = BitmapServerUtil.cropPath(url, BitmapServerUtil.Scale.C_640_640, BitmapServerUtil.Type.WEBP);
            } else {
                backup = BitmapServerUtil.resizeForScreen(url, context);
            }

            // Try the server-resized URL first and fall back to the original one
            if (TextUtils.isEmpty(backup) || backup.equals(url) || prefs.getBoolean(cacheKey(), false)) {
                // The list still holds two entries, so a failed download of url is tried once
                // more.
                loadFromUrls(0, url, url);
            } else {
                // Index 0 is the resized URL; a failure moves on to the original at index 1, and
                // running past the end calls onFailure.
                loadFromUrls(0, backup, url);
            }
        } else {
            loadBitmap(url);
        }
    }

    /**
     * Takes the bitmap from bitmapCache when it is present and not recycled; otherwise it samples
     * the file down to maxWidth by maxHeight and caches it. It returns null on a failed decode, an
     * exception or out of memory.
     */
    final Bitmap decodeCachedBitmap(String path) {
        Log.d(tag, String.format("decodeCacheBitmap:%s", path));
        long start = System.currentTimeMillis();
        Bitmap bitmap = null;
        try {
            bitmap = bitmapCache.get(path);
            if (null == bitmap || bitmap.isRecycled()) {
                bitmap = BitmapDecoder.decodeFileSampled(path, maxWidth, maxHeight);
                if (bitmap == null || bitmap.isRecycled()) return null;

                bitmapCache.put(path, bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            bitmap = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            bitmap = null;
        } finally {
            long end = System.currentTimeMillis();
            Log.d("BitmapUtils", String.format("decodeCacheBitmap:%d", end - start));
        }
        return bitmap;
    }

    public GlideBitmapLoader setSuffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public boolean isContextInvalid(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return isActivityDestroyed(activity);
        }
        return context == null;
    }

    public static GlideBitmapLoader create(Context context) {
        return new GlideBitmapLoader(context);
    }

    public GlideBitmapLoader setScale(BitmapServerUtil.Scale scale) {
        this.scale = scale;
        return this;
    }

    public GlideBitmapLoader setType(BitmapServerUtil.Type type) {
        this.type = type;
        return this;
    }

    public GlideBitmapLoader setUrl(String url) {
        this.url = url;
        return this;
    }

    public GlideBitmapLoader setCallback(LoadCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Every candidate is checked in pathMap first, not only those from index on, so for example a
     * cached original wins even at index 0. Otherwise urls[index] is downloaded, and an index past
     * the end reports failure.
     */
    void loadFromUrls(int index, String... urls) {
        for (String s : urls) {
            if (pathMap.containsKey(s)) {
                Bitmap bitmap = decodeCachedBitmap(pathMap.get(s));
                if (bitmap != null && !bitmap.isRecycled()) {
                    Log.d(tag, String.format("Bitmap from cache:%s", s));
                    // Reports the loader's url, not the cached candidate s.
                    if (callback != null) callback.onSuccess(bitmap, url);
                    return;
                }
            }
        }

        if (urls.length > index) {
            Log.d(tag, String.format("downloadBitmap:%s", urls[index]));
            fileTarget = new FileTarget(this, urls, index);
            // With an invalid context nothing is requested and no callback fires.
            if (isContextInvalid(context)) {
                return;
            }
            if (suffix != null) {
                // The suffix is written into the array itself, so FileTarget and pathMap see the
                // suffixed URL.
                urls[index] += suffix;
            }
            Glide.with(context)
                    .asFile()
                    .load(urls[index])
                    .apply(requestOptions)
                    .into(fileTarget);
        } else if (callback != null) {
            callback.onFailure();
        }
    }

    private void loadBitmap(String url) {
        // The options are cloned so that turning off disk caching does not change the shared
        // download options.
        RequestOptions requestOptions = this.requestOptions.clone();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        CustomTarget<Bitmap> target = new BitmapTarget(this, url);

        if (isContextInvalid(context)) {
            return;
        }
        if (suffix != null) {
            // Changes the url field itself, so the callback's url includes the suffix.
            this.url += suffix;
        }
        Glide.with(context)
                .asBitmap()
                .load(this.url)
                .apply(requestOptions)
                .into(target);
    }

    public void cancel() {
        // Only the file request is tracked; a direct BitmapTarget load is not cleared here.
        if (fileTarget != null && !isContextInvalid(context)) {
            Glide.with(context).clear(fileTarget);
        }
    }

    public boolean isActivityDestroyed(Activity activity) {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions check just
        // isFinishing.
        return activity == null || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    public interface LoadCallback {
        void onSuccess(Bitmap bitmap, String url);

        void onFailure();
    }
}
