/*
 * Supplies thumbnail and preview bitmaps for MV templates to image views, trying in turn an
 * in-memory LRU cache, an image file under the MV directory, and then either a network load or a
 * local texture decode. Newly loaded bitmaps go into the caches, and the preview and locally
 * decoded thumbnails are also written to disk by background save tasks. Each view is tagged with
 * the template id before loading, so asynchronous results (PendingThumbTask, DownloadTask) are
 * applied only if the tag still matches. Timestamp maps drop repeat network loads of the same id:
 * within 5 s for thumbnails and 15 s for previews. One lazily created instance holds the caches
 * and placeholder bitmaps until clear() releases them.
 */
package com.cydelor.storyart.app.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.BitmapInjector;
import com.cydelor.common.utils.bitmap.BitmapServerUtil;
import com.cydelor.common.utils.glide.GlideBitmapLoader;
import com.cydelor.mvengine.util.BitmapUtils;
import com.cydelor.storyart.app.view.PreviewImageView;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.storyart.common.net.StoragePaths;
import com.cydelor.storyart.media.ThreadPoolHelper;
import com.cydelor.storyart.prefs.AppConfig;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import music.video.slideshow.maker.R;

/**
 * No state here is guarded by locks: the HashMaps are touched from the calling thread and from
 * onPostExecute, while PendingThumbTask reads thumbnailCache from a background thread.
 */
public class MvThumbnailCache {
    private static final String TAG = "MvThumbnailCache";
    private static MvThumbnailCache instance;

    /**
     * Both are appended to StoragePaths.getMvDir(context); thumbnails are stored as id + ".webp"
     * and previews as id + ".jpg".
     */
    public final static String THUMBNAIL_DIR = File.separator + "thumbnail"+ File.separator;
    public final static String PREVIEW_DIR = File.separator + "preview" + File.separator;

    private ExecutorService executor;
    /**
     * Read only by DownloadTask.onPostExecute: while true, a finished download is recycled instead
     * of being shown or cached.
     */
    private boolean paused;

    /**
     * Both caches are keyed by template id; thumbnails are decoded at size 300 and previews at
     * 720.
     */
    BitmapLruCache thumbnailCache = new BitmapLruCache<>(30);
    private BitmapLruCache previewCache = new BitmapLruCache<>(10);
    /**
     * Start time of the latest network thumbnail load per id, used by setThumbByUrl to ignore a
     * repeat within 5000 ms; only clear() and clearLoadTimes() remove entries.
     */
    HashMap<String, Long> thumbLoadTimes = new HashMap<>();
    /**
     * Start time of an in-flight preview download per id; DownloadTask.onPostExecute removes the
     * entry whether the download succeeded or failed.
     */
    private HashMap<String, Long> downloadTimes = new HashMap<>();

    /**
     * Placeholders shown while a real image loads or when it fails; decoded once per instance and
     * recycled by clear().
     */
    Bitmap defaultThumb;
    Bitmap defaultGroupThumb;

    private MvThumbnailCache(Context context) {
        if (defaultThumb == null || defaultThumb.isRecycled()) {
            defaultThumb = BitmapInjector.decodeResource(context.getResources(), R.drawable.mv_default_thumbnail, "android.graphics.BitmapFactory", "decodeResource");
        }

        if (defaultGroupThumb == null || defaultGroupThumb.isRecycled()) {
            defaultGroupThumb = BitmapInjector.decodeResource(context.getResources(), R.drawable.mv_music_yunlist_group_default_thumbnail, "android.graphics.BitmapFactory", "decodeResource");
        }

        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

        // With core size 0 and an unbounded queue, ThreadPoolExecutor starts a single worker and
        // queues the rest, so PendingThumbTask and DownloadTask run one at a time in submission
        // order.
        executor =  new ThreadPoolExecutor(0,10, 0, TimeUnit.MILLISECONDS, workQueue);
    }

    /**
     * The context is used only when the instance is first built, and later calls ignore it; after
     * clear() the next call builds a fresh instance with newly decoded placeholders.
     */
    public static MvThumbnailCache getInstance(Context context) {
        if (instance == null) {
            instance = new MvThumbnailCache(context);
        }

        return instance;
    }

    /**
     * The placeholder is set first so a reused view never keeps an older image, then the method
     * returns early on no network, a load of the same id started under 5 s ago, or a destroyed
     * activity. Example: calls at t=1000 and t=4000 ms leave the second one on the placeholder,
     * while a call at t=7000 loads again.
     */
    private void setThumbByUrl(final Context context, final MvTemplate mvTemplate, final RoundedImageView imageView, boolean isCategory) {
        // A non-Activity context gives null here, which skips the destroyed-activity check below.
        final Activity activity = context != null && (context instanceof Activity) ? (Activity) context : null;
        if (isCategory) {
            if (defaultGroupThumb != null && !defaultGroupThumb.isRecycled() && imageView != null) {
                imageView.setImageBitmap(defaultGroupThumb);
            }
        } else {
            if (defaultThumb != null && !defaultThumb.isRecycled() && imageView != null) {
                imageView.setImageBitmap(defaultThumb);
            }
        }

        if (!NetworkUtil.isNetworkConnected(context)) {
            Log.e(TAG, "the network is not available and set the default thumb.");
            return;
        }

        // containsKey is checked first because get() on a missing key would return null and
        // unboxing it would throw.
        if (thumbLoadTimes.containsKey(mvTemplate.getId())
            && System.currentTimeMillis() - thumbLoadTimes.get(mvTemplate.getId()) < 5000) {
            Log.e(TAG, "This thumb is loading and return.");
            return;
        }

        if (activity != null && activity.isDestroyed()) {
            Log.e(TAG, "setThumbByUrl : Activity is destoryed and return.");
            return;
        }

        String suffix = "?cp=" + context.getPackageName() + "&platform=1";

        // Recorded before load() so duplicates are dropped while the callback is still pending.
        thumbLoadTimes.put(mvTemplate.getId(), System.currentTimeMillis());
        GlideBitmapLoader bitmapLoader = GlideBitmapLoader.create(context);
        bitmapLoader.setUrl(mvTemplate.getThumb());
        bitmapLoader.setScale(BitmapServerUtil.Scale.C_300_300);
        bitmapLoader.setType(BitmapServerUtil.Type.WEBP);
        bitmapLoader.setSuffix(suffix);
        bitmapLoader.setCallback(new ThumbnailLoadCallback(this, activity, mvTemplate, imageView, context, isCategory));
        bitmapLoader.load();
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Lookup order is memory cache, then the webp file, then the template's thumb URI. A null
     * imageView is allowed and only fills the cache. The tag is set first so asynchronous results
     * can tell whether the view has since been rebound.
     */
    public void setThumb(Context context, MvTemplate mvTemplate, final RoundedImageView imageView, boolean isCategory) {
        if (mvTemplate == null) {
            Log.e(TAG, "MvTemplate object is null and set Thumbnail failed.");
            return;
        }

        if (imageView != null) {
            imageView.setTag(mvTemplate.getId());
        }

        Bitmap bitmap = (Bitmap) thumbnailCache.get(mvTemplate.getId());

        if (bitmap != null && !bitmap.isRecycled()) {
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }

            return;
        }

        File thumbFile = null;

        // For example, id "42" gives <mvDir>/thumbnail/42.webp.
        String fullWebpName = StoragePaths.getMvDir(context) + THUMBNAIL_DIR + mvTemplate.getId() + ".webp";
        thumbFile = new File(fullWebpName);

        // Attempt to load the thumb from the local file system
        if(thumbFile.exists()) {
            // If the file fails to decode, control falls through to loading from the template's
            // URI.
            Bitmap bitmapFileThumb = BitmapUtils.decodeFileRgb565(context, fullWebpName);
            if (bitmapFileThumb != null && !bitmapFileThumb.isRecycled()) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmapFileThumb);
                }

                thumbnailCache.put(mvTemplate.getId(), bitmapFileThumb);
                return;
            }
        }

        String uri = mvTemplate.getThumb();

        // The case-insensitive "http" prefix also covers https. Any other URI, including null,
        // goes to loadTextureBitmap, whose last flag is true only for URIs starting with "mv".
        if (uri != null && uri.toLowerCase().startsWith("http")) {
            setThumbByUrl(context, mvTemplate, imageView, isCategory);
        } else {
            bitmap = BitmapUtils.loadTextureBitmap(context, uri, 300, uri!= null && uri.toLowerCase().startsWith("mv"));

            if (bitmap != null && !bitmap.isRecycled()) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }

                thumbnailCache.put(mvTemplate.getId(), bitmap);

                //save webp file
                ThreadPoolHelper.getInstance().execute(new WebpSaveTask(this, bitmap, context, mvTemplate));
            } else {
                if (isCategory) {
                    if (defaultGroupThumb != null && !defaultGroupThumb.isRecycled() && imageView != null) {
                        imageView.setImageBitmap(defaultGroupThumb);
                    }
                } else {
                    if (defaultThumb != null && !defaultThumb.isRecycled() && imageView != null) {
                        imageView.setImageBitmap(defaultThumb);
                    }
                }
            }
        }
    }

    /**
     * Drops both caches and both timestamp maps, recycles the placeholders and forgets the
     * singleton; tasks already queued keep their reference to this instance.
     */
    public void clear() {
        thumbnailCache.evictAll();
        previewCache.evictAll();
        thumbLoadTimes.clear();
        downloadTimes.clear();

        if (defaultThumb != null && !defaultThumb.isRecycled()) {
            defaultThumb.recycle();
            defaultThumb = null;
        }

        if (defaultGroupThumb != null && !defaultGroupThumb.isRecycled()) {
            defaultGroupThumb.recycle();
            defaultGroupThumb = null;
        }

        instance = null;
    }

    /**
     * Started by setPreview when the thumbnail is neither cached nor on disk; it waits for some
     * other load to put it into thumbnailCache.
     */
    class PendingThumbTask extends AsyncTask<String, Void, Bitmap> {
        String key;

        PreviewImageView view;

        public PendingThumbTask(String key, PreviewImageView view) {
            this.key = key;
            this.view = view;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            MobileDispatcher.IxnodorThreadStart();
            int firstOrLessNumber = 0;
            Bitmap bitmap = null;

            // poll the thumbnail cache until the thumbnail shows up or about 2 seconds pass
            while (null == bitmap) {
                // Each pass does a lookup, increments the counter and exits after the 21st lookup,
                // giving 21 lookups and 20 sleeps of 100 ms, about 2 s. A hit still sleeps once
                // more before the loop test ends it.
                bitmap = (Bitmap) thumbnailCache.get(key);
                firstOrLessNumber++;
                if (firstOrLessNumber > 20) {
                    break;
                }

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt is logged and the polling carries on.
                    e.printStackTrace();
                }
            }
            MobileDispatcher.IxnodorThreadEnd("android.os.AsyncTask", "doInBackground");
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                if (view != null) {
                    // Compares against the id tag set in setPreview, so a view rebound to another
                    // template meanwhile is left alone. Unlike DownloadTask, this ignores paused.
                    if (key == null ? view.getTag() == null : key.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    } else {
                        Log.e(TAG, "waiting thumbnail tag has changed and not set bitmap to imageView, tag = "
                            + view.getTag() + ", key = " + key);
                    }
                }
            }
        }
    }

    /**
     * Shows the best image available in steps. A preview cache hit ends the call. Otherwise the
     * thumbnail (from cache, from file, or by waiting) is shown first, then replaced by the
     * preview jpg from disk or by a download or texture decode at 720.
     */
    public void setPreview(Context context, MvTemplate mvTemplate, final PreviewImageView imageView) {
        if (mvTemplate == null) {
            Log.e(TAG, "MvTemplate object is null and set preview image failed.");
            return;
        }

        if (imageView != null) {
            imageView.setTag(mvTemplate.getId());
        }

        Bitmap bitmap = (Bitmap) previewCache.get(mvTemplate.getId());
        if (bitmap != null && !bitmap.isRecycled()) {
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);
            }

            return;
        }

        bitmap = (Bitmap) thumbnailCache.get(mvTemplate.getId());

        if (bitmap != null && !bitmap.isRecycled()) {
            if (imageView != null) {
                imageView.setImageBitmap(bitmap);

            }
        } else {
            String fullWebpName = StoragePaths.getMvDir(context) + THUMBNAIL_DIR + mvTemplate.getId() + ".webp";
            File filePath = new File(fullWebpName);

            if (filePath.exists()) {
                Bitmap bitmap0 = BitmapUtils.decodeFileRgb565(context, fullWebpName);

                if (bitmap0 != null && !bitmap0.isRecycled()) {
                    if (imageView != null) {
                        imageView.setImageBitmap(bitmap0);
                    }

                    thumbnailCache.put(mvTemplate.getId(), bitmap0);
                }
            } else {
                //wait for the thumbnail that is still loading
                PendingThumbTask task = new PendingThumbTask(mvTemplate.getId(), imageView);
                task.executeOnExecutor(executor);
            }
        }

        // For example, id "42" gives <mvDir>/preview/42.jpg.
        String fileName = StoragePaths.getMvDir(context) + PREVIEW_DIR + mvTemplate.getId() + ".jpg";
        File file = new File(fileName);

        if (file.exists()) {
            Bitmap bitmap0 = BitmapUtils.decodeFileRgb565(context, fileName);
            if (bitmap0 != null && !bitmap0.isRecycled()) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap0);
                }

                previewCache.put(mvTemplate.getId(), bitmap0);
                return;
            }
        }

        String parentPath = StoragePaths.getMvDir(context) + PREVIEW_DIR;
        File parentFile = new File(parentPath);
        // Makes sure the preview directory exists before a save task writes into it; the mkdirs
        // result is not checked.
        if(!parentFile.exists()) {
            parentFile.mkdirs();
        }

        String uri = mvTemplate.getThumb();

        if (uri != null && uri.toLowerCase().startsWith("http")) {
            downloadPreview(context, mvTemplate.getId(), uri, fileName, imageView);
        } else {
            bitmap = BitmapUtils.loadTextureBitmap(context, uri, 720, uri!= null && uri.toLowerCase().startsWith("mv"));
            if (bitmap != null && !bitmap.isRecycled()) {
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }

                //cache and execute file save task
                previewCache.put(mvTemplate.getId(), bitmap);

                // The bitmap is cached and shown before the jpg is written, so a quick repeat call
                // hits previewCache.
                ThreadPoolHelper.getInstance().execute(new JpegFileSaveTask(this, bitmap, fileName));
            }
        }
    }

    /**
     * Skips the request if the same key started downloading less than 15000 ms ago. Since
     * onPostExecute clears the entry, the window matters only while a download is queued or
     * running.
     */
    private void downloadPreview(Context context, String key, String url, String fileName, PreviewImageView imageView) {
        if (downloadTimes.containsKey(key) && System.currentTimeMillis() - downloadTimes.get(key) < 15000) {
            Log.e(TAG, "This resource is downloading and return." + key);
            return;
        }

        // The URL goes through AppConfig.appendTrackingQuery before it is fetched.
        String localizedURL = AppConfig.getInstance().appendTrackingQuery(context, url);
        DownloadTask task = new DownloadTask(context, key, localizedURL, fileName, imageView);
        task.executeOnExecutor(executor);
        downloadTimes.put(key, System.currentTimeMillis());
    }

    /**
     * context and fileName are not read in the shown methods; JpegCacheSaveTask receives this task
     * object together with the bitmap.
     */
    class DownloadTask extends AsyncTask<String, Void, Bitmap> {
        Context context;
        String key;
        String url;
        String fileName;

        PreviewImageView view;

        public DownloadTask(Context context, String key, String url, String name, PreviewImageView view) {
            this.context = context;
            this.key = key;
            this.url = url;
            this.fileName = name;
            this.view = view;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            MobileDispatcher.IxnodorThreadStart();
            Bitmap bitmap = null;
            // An empty URL leaves bitmap null, so onPostExecute takes the failure path.
            if (!TextUtils.isEmpty(url)) {
                try {
                    URL ul = new URL(url);

                    InputStream stream = ul.openStream();
                    try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    // RGB_565 uses 2 bytes per pixel, so a 720x1280 image takes about 1.8 MB
                    // instead of about 3.7 MB with ARGB_8888.
                    opts.inPreferredConfig = Bitmap.Config.RGB_565;
                    bitmap = BitmapInjector.decodeStream(stream, null, opts, "android.graphics.BitmapFactory", "decodeStream");
                    } finally {
                    // The finally block closes the stream even if decoding throws.
                    stream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();

                    MobileDispatcher.IxnodorThreadEnd("android.os.AsyncTask", "doInBackground");
                    return null;
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, "DownloadTask OOM exception: " + e);

                    MobileDispatcher.IxnodorThreadEnd("android.os.AsyncTask", "doInBackground");
                    return null;
                }
            }

            MobileDispatcher.IxnodorThreadEnd("android.os.AsyncTask", "doInBackground");
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A download that finishes while paused is discarded. Because its timestamp is removed
            // below, the next setPreview downloads it again.
            if (bitmap != null && !bitmap.isRecycled() && !paused) {
                if (view != null) {
                    if (key == null ? view.getTag() == null : key.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    } else {
                        Log.e(TAG, "Preview tag has changed and not set bitmap to imageView, tag = " +
                            view.getTag() + ", key = " + key);
                    }
                }

                // The bitmap is cached even when the view's tag has changed, so the next
                // setPreview for this id hits previewCache.
                previewCache.put(key, bitmap);
                ThreadPoolHelper.getInstance().execute(new JpegCacheSaveTask(this, bitmap));
            } else {
                if (null != bitmap && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }

                Log.e(TAG, "download failed!");
            }

            // The entry is removed on success and on failure alike, which ends the 15 s guard for
            // this key.
            downloadTimes.remove(key);
            super.onPostExecute(bitmap);
        }
    }

    /**
     * Lets setThumbByUrl start a new load at once for ids still inside their 5 s window.
     */
    public void clearLoadTimes() {
        if (thumbLoadTimes != null) {
            thumbLoadTimes.clear();
        }
    }
}
