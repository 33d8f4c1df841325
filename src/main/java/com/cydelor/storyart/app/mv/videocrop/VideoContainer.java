/*
 * Reads a video's width, height, duration and rotation once at construction and exposes them, and
 * holds a thumbnail list plus a loader thread that release() stops before recycling the
 * thumbnails' bitmaps.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.storyart.common.bean.IntQuad;
import com.cydelor.storyart.common.net.VideoUtils;

import java.util.ArrayList;
import java.util.List;

public final class VideoContainer {
    private final List<Thumbnail> thumbnails = new ArrayList<>();
    private long duration;
    private int rotation;
    private int width;
    private int height;
    private volatile boolean cancelled;
    private Thread loaderThread;
    private final String path;
    private Context context;

    public VideoContainer(Activity activity, String path) {
        this.path = path;
        // Holding the application context rather than the activity keeps the container from
        // pinning the activity.
        this.context = activity.getApplicationContext();
        IntQuad info = VideoUtils.getVideoInfo(context, path);
        width = info.first;
        height = info.second;
        duration = info.third;
        rotation = info.fourth;
        logParsedInfo();
    }

    private void logParsedInfo() {
        LogUtil.debug("VideoContainer",
                "Parsed. duration=" + duration
                        + ", rotation=" + rotation
                        + ", width=" + width
                        + ", height=" + height
        );
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getWidth() {
        return width;
    }

    public void release() {
        if (loaderThread != null && loaderThread.isAlive()) {
            try {
                // cancelled is volatile so this write is visible to other threads; join() then
                // waits for the loader to end before any bitmap is recycled.
                cancelled = true;
                loaderThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Runs even if join was interrupted; the list is not cleared, so its entries keep their
        // recycled bitmaps.
        recycleThumbnails(thumbnails);
    }

    boolean isCallbackActive(VideoContainerListener listener) {
        // False once release() has set cancelled, or when there is no listener.
        return listener != null && !cancelled;
    }

    private static void recycleThumbnails(List<Thumbnail> thumbnails) {
        for (Thumbnail thumbnail : thumbnails) {
            Bitmap bitmap = thumbnail.getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    public interface VideoContainerListener {
    }
}
