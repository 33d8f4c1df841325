/*
 * Reads video metadata and derives sizes from it. getVideoInfo opens a MediaMetadataRetriever
 * through createRetriever, reads width, height, duration in ms and rotation into an IntQuad, and
 * releases the retriever. getDisplaySize swaps width and height for rotated videos.
 * getCompressedSize scales a size down against the width cached by ScreenSize.
 */
package com.cydelor.storyart.common.net;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.storyart.common.bean.IntQuad;

import java.io.File;
import java.io.IOException;

public final class VideoUtils {

    /**
     * 计算视频的压缩大小. 计算的原则：较短边超过屏幕宽度时，在保持原有视频宽高比的情况下，使得横与竖中较短的为屏幕宽度，并对齐到16的倍数
     */
    public static Point getCompressedSize(Point srcSize) {
        int screenWidth = ScreenSize.getScreenWidth();
        int screenHeight = ScreenSize.getScreenHeight();
        int src_w = srcSize.x;
        int src_h = srcSize.y;
        // A size whose shorter side already fits is returned as the same Point object. If
        // initScreenSize never ran, the width is 1, so the shorter side of any larger video scales
        // to 1 and then rounds down to 0.
        if (Math.min(src_w, src_h) <= screenWidth) {
            Log.d("CompressVideo", "Screen width " + screenWidth + ", height=" + screenHeight);
            return srcSize;
        }
        Point p = new Point();
        // The shorter side becomes the screen width and the longer side keeps the ratio. Both are
        // then floored to multiples of 16, so with width 1080 a 3840x2160 source gives 1920x1080,
        // then 1920x1072.
        if (src_w > src_h) {
            p.y = screenWidth;
            p.x = (int) (p.y * src_w * 1.0f / src_h);
        } else {
            p.x = screenWidth;
            p.y = (int) (p.x * src_h * 1.0f / src_w);
        }

        p.x = p.x / 16 * 16;
        p.y = p.y / 16 * 16;
        return p;

    }

    public static Point getDisplaySize(IntQuad srcVideoInfo) {
        int display_w = srcVideoInfo.first;
        int display_h = srcVideoInfo.second;
        /**视频旋转90度或者270度后, 考虑宽高互换**/
        if (srcVideoInfo.fourth % 180 != 0) {
            display_w = srcVideoInfo.second;
            display_h = srcVideoInfo.first;
        }
        return new Point(display_w, display_h);
    }

    /**
     * 获取视频的宽/高/时长/旋转角度
     *
     * @return <width, height, duration_ms, rotationdegree>
     */
    public static IntQuad getVideoInfo(Context context, String sourcePath) {
        MediaMetadataRetriever retriever = createRetriever(context, sourcePath);
        // With no retriever, the file or asset could not be opened, and all four values are 0.
        if (retriever == null) {
            return new IntQuad(0, 0, 0, 0);
        }
        // Each key missing from the metadata leaves its value at 0.
        int degree = 0;
        String _v = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (!TextUtils.isEmpty(_v)) {
            degree = Integer.parseInt(_v);
        }

        int width = 0;
        _v = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        if (!TextUtils.isEmpty(_v)) {
            width = Integer.parseInt(_v);
        }
        int height = 0;
        _v = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        if (!TextUtils.isEmpty(_v)) {
            height = Integer.parseInt(_v);
        }
        int duration = 0;
        _v = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        if (!TextUtils.isEmpty(_v)) {
            duration = Integer.parseInt(_v);
        }
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new IntQuad(width, height, duration, degree);
    }

    public static MediaMetadataRetriever createRetriever(Context context, String path) throws IllegalArgumentException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A leading slash marks an absolute file path; anything else is read as a path inside
            // the app's assets.
            if (path.startsWith("/")) {
                retriever.setDataSource(context, Uri.fromFile(new File(path)));
            } else {
                AssetFileDescriptor fd = context.getAssets().openFd(path);
                try {
                    // The offset and length limit reading to this asset's region of the package
                    // file that the descriptor points into.
                    retriever.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                } finally {
                    fd.close();
                }
            }
            // The caller owns the returned retriever and must release it, as getVideoInfo does.
            return retriever;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure releases the partly set-up retriever and returns null.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
