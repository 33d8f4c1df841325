/*
 * Prepares media elements for use. prepareElements walks a list in order and, for each element
 * with a target path, either readies a video or compresses an image into a temp file, storing the
 * result as the element's effect path and stopping at the first failure. A video reuses an
 * existing processed MP4, or else is clipped and compressed when getCompressedSize returns a size
 * other than its display size. For videos it then grabs a frame, crops it to the element's clip
 * area, caches it by path in an LRU cache created with size 20, and saves it as a JPEG whose path
 * goes into the element.
 */
package com.cydelor.storyart.app.mv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.task.DefaultAlbumLoader;
import com.cydelor.mvengine.util.BitmapUtils;
import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.storyart.app.widget.BitmapLruCache;
import com.cydelor.storyart.common.bean.IntQuad;
import com.cydelor.storyart.common.net.Holder;
import com.cydelor.storyart.common.net.StoragePaths;
import com.cydelor.storyart.common.net.VideoUtils;
import com.cydelor.storyart.media.VideoEditUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Manage photos and thumbs.
 */
public final class MvPhotosList {
    private static final String TAG = "MvPhotosList";
    private final BitmapLruCache<String, Bitmap> thumbCache = new BitmapLruCache<>(20);
    protected Context context;

    public MvPhotosList(Context context) {
        this.context = context;
    }

    /**
     * Returns false only when clipping or compressing fails; the element then keeps its old effect
     * path and gets no thumbnail.
     */
    private boolean compressVideoElement(Context context, StaticElement element) {
        String path = element.getLocalImageEffectPath();
        // An effect path that already points at a processed MP4 is reused as is, and only its
        // thumbnail is regenerated.
        boolean exists = isProcessedFile(context, path);
        if (!exists) {
            path = element.getLocalImageTargetPath();
            IntQuad info = VideoUtils.getVideoInfo(context, path);
            Point source = VideoUtils.getDisplaySize(info);
            Point target = VideoUtils.getCompressedSize(source);
            Log.d(TAG, "Compress video size done. previous=" + source + ", processed=" + target);
            // When the compressed size equals the display size, the original target path becomes
            // the effect path without any copy.
            if (!target.equals(source)) {
                Log.e(TAG, "Video duration=" + info.third + ", clip duration=3000");
                // info.third is logged as the video duration and 3000 as the clip duration;
                // clipping runs before re-encoding at the target size, and info.fourth is passed
                // on to the compressor.
                String clipPath = VideoEditUtil.clipVideo(context, path, info.third, 0L, 3000);
                if (TextUtils.isEmpty(clipPath)) {
                    Log.e(TAG, "Clip failed!");
                    return false;
                }

                String compressPath = com.cydelor.storyart.media.StoragePaths.createCompressPath(context, target);
                boolean success = VideoEditUtil.compressVideo(clipPath, target, info.fourth, compressPath);
                if (!success) {
                    Log.e(TAG, "Compress failed!");
                    return false;
                }
                path = compressPath;
            }
        }
        element.setLocalImageEffectPath(path);
        saveVideoThumb(element);
        return true;
    }

    /**
     * Returns null unless the effect path is a non-empty MP4 path; a valid cached bitmap for that
     * path is returned without loading.
     */
    private Bitmap loadVideoThumb(Context context, StaticElement element) {
        String path = element.getLocalImageEffectPath();
        Log.d(TAG, "Try to get thumb. path=" + path);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (!StoragePaths.isMp4(path)) {
            return null;
        }

        Bitmap b = thumbCache.get(path);
        Log.d(TAG, "Try to get thumb by path. b=" + b);
        if (isBitmapValid(b)) {
            return b;
        }

        Holder<Bitmap> holder = new Holder<>();
        CountDownLatch latch = new CountDownLatch(1);
        PhotoInfo info = new PhotoInfo();
        info.setData(path);
        info.mName = path;
        // The frame is loaded through the album loader into a throwaway ImageView; PhotoInfo.mName
        // carries the path into the callback, so cache entries are keyed by path.
        DefaultAlbumLoader.getInstance().loadVideoFrameAtTime(new ImageView(context), info, (m, i, bitmap) -> {
            if (isBitmapValid(bitmap)) {
                // When the crop covers the whole frame, Bitmap.createBitmap can return the source
                // bitmap itself; that bitmap is then returned but not cached.
                Bitmap t = cropToClipArea(bitmap, element.getClipArea());
                if (t == null) {
                    thumbCache.put(i.mName, bitmap);
                    holder.setValue(bitmap);
                } else if (t != bitmap) {
                    thumbCache.put(i.mName, t);
                    holder.setValue(t);
                }
                if (holder.getValue() == null) {
                    holder.setValue(bitmap);
                }
            }
            // Counted down even when no valid bitmap arrived, so the wait below ends and null is
            // returned.
            latch.countDown();
        });
        try {
            // Blocks the calling thread until the loader callback runs; if interrupted, it returns
            // whatever the holder has so far, possibly null.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return holder.getValue();
    }

    /**
     * An empty list gives true. Elements with an empty target path are skipped, the result
     * reflects the last element processed, and elements handled before a failure keep their
     * updated paths.
     */
    public boolean prepareElements(List<StaticElement> elements) {
        boolean success = true;
        for (int i = 0; i < elements.size(); i++) {
            StaticElement element = elements.get(i);
            String target = element.getLocalImageTargetPath();
            if (!TextUtils.isEmpty(target)) {
                if (StoragePaths.isMp4(target)) {
                    success = compressVideoElement(context, element);
                } else {
                    success = processImageElement(context, element);
                }
                if (!success) {
                    break;
                }
            }
        }
        return success;
    }

    public boolean processImageElement(Context context, StaticElement element) {
        String imagePath = element.getLocalImageTargetPath();
        // The EXIF rotation is read from the source and passed to the compressor; an empty result
        // path counts as failure and leaves the element unchanged.
        int exif = BitmapUtils.getExifRotation(imagePath);
        String path = BitmapUtils.compressImageToTemp(context, imagePath, exif);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        element.setLocalImageEffectPath(path);
        return true;
    }

    /**
     * True only for a non-empty MP4 path that exists, has a non-zero length, lies under the app's
     * files directory and contains "compress" or "clip", such as a compress-named MP4 inside
     * getFilesDir().
     */
    private static boolean isProcessedFile(Context context, String path) {
        boolean is = TextUtils.isEmpty(path);
        if (is) {
            return false;
        }
        is = StoragePaths.isMp4(path);
        if (!is) {
            return false;
        }
        is = new File(path).exists();
        if (!is) {
            return false;
        }
        is = new File(path).length() > 0;
        if (!is) {
            return false;
        }
        is = path.startsWith(context.getFilesDir().getAbsolutePath());
        if (!is) {
            return false;
        }
        boolean compress = path.contains("compress");
        boolean clip = path.contains("clip");
        is = compress || clip;
        return is;
    }

    public void saveVideoThumb(StaticElement element) {
        // Each call creates a new thumbnail path, and that path is stored on the element even when
        // no frame was loaded.
        String path = com.cydelor.storyart.media.StoragePaths.createThumbnailPath(context);
        long t1 = System.currentTimeMillis();
        BitmapUtils.saveBitmapAsJpeg(loadVideoThumb(context, element), path);
        long t2 = System.currentTimeMillis();
        Log.d(TAG, "Get video thumb.save elapse " + (t2 - t1) + "ms. path=" + path);
        element.setLocalVideoThumbPath(path);
    }

    private static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * Clip coordinates are fractions of the bitmap size: a clip of (0.25, 0, 0.75, 1) on a 400x300
     * frame gives x 100, y 0, width 200 and height 300.
     */
    private static Bitmap cropToClipArea(Bitmap bitmap, RectF clip) {
        int x = (int) (clip.left * bitmap.getWidth());
        int y = (int) (clip.top * bitmap.getHeight());
        int width = (int) (clip.width() * bitmap.getWidth());
        int height = (int) (clip.height() * bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, x, y, width, height, null, false);
    }
}
