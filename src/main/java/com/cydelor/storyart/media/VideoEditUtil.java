package com.cydelor.storyart.media;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Build;

import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.codec.MediaEditorUtils;
import com.cydelor.slideplayersdk.util.ErrorMessages;
import com.cydelor.transcode.AsyncMediaTranscoder;
import com.cydelor.transcode.core.LegacyMediaTranscoder;
import com.cydelor.video.params.VideoParams;

import java.io.File;

/**
 * Static helpers that clip, compress and crop video files into caller-given or generated paths.
 */
public final class VideoEditUtil {

    public VideoEditUtil() {
    }

    /**
     * Clip videos. The clip starts 800 ms before the start time.
     *
     * @param file         The source video file path.
     * @param videoTotalMs Total duration of the video.
     * @param startTimeMs  The startTimeMs.
     * @param durationMs   The clip duration.
     * @return The clip video file.
     */
    public static String clipVideo(Context context, String file, long videoTotalMs, long startTimeMs, int durationMs) {
        String path = StoragePaths.createClipPath(context, startTimeMs, durationMs);

        long start = System.currentTimeMillis();
        // The window is padded by 800 ms on each side and clamped to the video. E.g. start 5000,
        // duration 3000, total 7000 gives clipStart 4200 and clipEnd min(8000, 7000) = 7000. A
        // start below 800 gives clipStart 0.
        long clipStart = startTimeMs - 800;
        if (clipStart < 0) {
            clipStart = 0;
        }
        long clipEnd = clipStart + durationMs + 800;
        if (clipEnd > videoTotalMs) {
            clipEnd = videoTotalMs;
        }
        long ret = MediaEditorUtils.clipVideo(file, path, clipStart, clipEnd, true);
        LogUtil.info( "VideoEditUtil", "clip video cost time:"
                + (System.currentTimeMillis() - start) + ", clip start:" + clipStart + ", clipDuration: " + (clipEnd - clipStart));
        if (ret != 0) {
            LogUtil.info("VideoEditUtil", "clip video failed! ret=" + ret);
            if (ret != 11) {
                int ret1;
                if (ret < 3001) {
                    ret1 = -1;
                } else {
                    ret1 = ret == 3001 ? 0: 1;
                }
            }
            // Any nonzero code removes the output file so that no partial clip is left; the caller
            // then gets null.
            FileUtil.deleteFile(path);
        }

        return ret != 0? null: path;
    }

    /**
     * Compress videos.
     *
     * @param video    The source video file path.
     * @param size     The size to compress.
     * @param sizeKB   The max file size to compress; currently unused.
     * @param outVideo The output video path to store the compress.
     * @return true if the output video was written, false otherwise.
     */
    public static boolean compressVideo(String video, Point size, int sizeKB, String outVideo) {
        LogUtil.debug( "VideoEditUtil", "Compress to size=" + size + ", to=" + outVideo);

        boolean resultSuccess;
        long startTime = System.currentTimeMillis();
        int ret = -1;
        // The output size comes from size; rotation is -1 with no mirroring or flipping, the same
        // settings cropVideo uses.
        VideoParams.Builder videoParamsBuilder = new VideoParams.Builder();
        videoParamsBuilder.setName(video);
        videoParamsBuilder.setPath(outVideo);
        videoParamsBuilder.setWidth(size.x);
        videoParamsBuilder.setHeight(size.y);
        videoParamsBuilder.setRotation(-1);
        videoParamsBuilder.setMirrored(false);
        videoParamsBuilder.setFlipped(false);
        VideoParams videoParams = videoParamsBuilder.build();
        TranscodeCallback callback = new TranscodeCallback();
        // Below API 21 the legacy transcoder is used, otherwise the async one. Any exception
        // counts as a failed transcode.
        try {
            if (Build.VERSION.SDK_INT < 21) {
                LegacyMediaTranscoder mediaTranscoder = new LegacyMediaTranscoder();
                resultSuccess = mediaTranscoder.transcode(videoParams, callback);
            } else {
                AsyncMediaTranscoder mediaTranscode = new AsyncMediaTranscoder();
                resultSuccess = mediaTranscode.transcode(videoParams, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultSuccess = false;
        }
        LogUtil.debug( "VideoEditUtil", "transcode done.");

        // Fallback: MediaEditorUtils.compressVideo writes to the same outVideo path, and only a
        // return of 0 counts as success.
        if (!resultSuccess) {
            // transcode fail, try compress.
            ret = MediaEditorUtils.compressVideo(video, outVideo, size.x, size.y);
            resultSuccess = ret == 0;
            LogUtil.debug( "VideoEditUtil", "Compress syn done.");
        }

        // The result is collapsed to 0 or -1, so getErrorMessage only ever receives -1 here.
        ret = resultSuccess ? 0: -1;
        LogUtil.info( "VideoEditUtil", "Compress cost time:"
                + (System.currentTimeMillis() - startTime) + ", ret=" + ret);

        if (ret != 0) {
            String errMsg = ErrorMessages.getErrorMessage(ret);
            LogUtil.debug( "VideoEditUtil", "Compress error: " + errMsg);
        } else {
            // Even a reported success fails if the output file is missing or empty.
            File file = new File(outVideo);
            ret = file.exists() && file.length() > 0? 0: -1;
        }

        LogUtil.debug( "VideoEditUtil", "Compress done: " + ret);
        return ret == 0;
    }

    /**
     * Crop a rectangular area of the video.
     *
     * @param video    The source video file path.
     * @param cropSize The rectangular area size.
     * @param outVideo The output video path to store the compress.
     * @return true if the output video was written, false otherwise.
     */
    public static boolean cropVideo(String video, Point cropSize, RectF cropBounds, String outVideo) {
        LogUtil.debug( "VideoEditUtil", "Crop to size=" + cropSize + ", to=" + outVideo);

        boolean resultSuccess;
        long startTime = System.currentTimeMillis();
        int ret = -1;
        VideoParams.Builder videoParamsBuilder = new VideoParams.Builder();
        videoParamsBuilder.setName(video);
        videoParamsBuilder.setPath(outVideo);
        videoParamsBuilder.setWidth(cropSize.x);
        videoParamsBuilder.setHeight(cropSize.y);
        videoParamsBuilder.setRotation(-1);
        videoParamsBuilder.setCropRect(cropBounds);
        videoParamsBuilder.setMirrored(false);
        videoParamsBuilder.setFlipped(false);
        VideoParams videoParams = videoParamsBuilder.build();

        CropTranscodeCallback callback = new CropTranscodeCallback();
        try {
            resultSuccess = Build.VERSION.SDK_INT >= 21
                    ? new AsyncMediaTranscoder().transcode(videoParams, callback)
                    : new LegacyMediaTranscoder().transcode(videoParams, callback);
        } catch (Exception e) {
            e.printStackTrace();
            resultSuccess = false;
        }
        LogUtil.debug( "VideoEditUtil", "crop transcode done.");

        ret = resultSuccess ? 0: -1;
        LogUtil.info( "VideoEditUtil", "Crop cost time:"
                + (System.currentTimeMillis() - startTime) + ", ret=" + ret);
        if (ret != 0) {
            String errMsg = ErrorMessages.getErrorMessage(ret);
            LogUtil.debug( "VideoEditUtil", "Crop error: " + errMsg);
        } else {
            // The output must exist and be non-empty for the crop to count as done.
            File file = new File(outVideo);
            ret = file.exists() && file.length() > 0? 0: -1;
        }

        LogUtil.debug( "VideoEditUtil", "Crop done: " + ret);
        return ret == 0;
    }


}
