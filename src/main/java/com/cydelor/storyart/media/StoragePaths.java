/*
 * Builds file paths for beat and MV output under app-private storage and shared external storage.
 * It only forms strings and creates no directories.
 */
package com.cydelor.storyart.media;

import android.content.Context;
import android.graphics.Point;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
    private static final int[] RESERVED_VALUES = {92, 98, 151, 229};
    /**
     * Points to DCIM/Beat on shared external storage and is fixed when the class loads.
     */
    public static final String BEAT_OUTPUT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "DCIM" + File.separator + "Beat" + File.separator;

    public static String getBeatDir(Context context) {
        // Ends with a separator, unlike getMvDir, which getMvDirForId extends with the id and a
        // trailing separator.
        return context.getFilesDir().getAbsolutePath() + File.separator + "beat" + File.separator;
    }

    public static String getMvDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "mv";
    }

    public static String getMvDirForId(Context context, int integralId) {
        return getMvDir(context) + File.separator + integralId + File.separator;
    }

    public static String createBeatOutputPath() {
        // Names are made unique only by the current time in milliseconds, so two calls within the
        // same millisecond return the same path.
        return BEAT_OUTPUT_DIR + "beat_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Create the video thumbnail path.
     *
     * @return e.g., mv/temp/vid_thumb_1470816348632.jpg
     */
    public static String createThumbnailPath(Context context) {
        // The thumbnail, clip and compress paths all land in the temp folder under the directory
        // getMvDir returns.
        return context.getFilesDir().getAbsolutePath() + "/mv" + File.separator + "temp" + File.separator + "vid_thumb_"
                + System.currentTimeMillis() + ".jpg";
    }

    /**
     * Create the output clip video path.
     */
    public static String createClipPath(Context context, long startMs, int durationMs) {
        // For startMs 5000 and durationMs 3000 this yields
        // files/mv/temp/clip_s5000_d3000_<millis>.mp4.
        return context.getFilesDir().getAbsolutePath() + "/mv" + File.separator + "temp" + File.separator + "clip_"
                + "s" + startMs + "_" + "d"+ durationMs + "_" + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Create the output compress video path.
     *
     * @param outSize  The compress size.
     * @return E.g., mv/temp/compress_1920_720_1470810036071.mp4
     */
    public static String createCompressPath(Context context, Point outSize) {
        return context.getFilesDir().getAbsolutePath() + "/mv" + File.separator + "temp" + File.separator + "compress_"
                + outSize.x + "_" + outSize.y + "_" + System.currentTimeMillis() + ".mp4";
    }
}
