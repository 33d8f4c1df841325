/*
 * Builds app storage locations: mv, music and encrypted-mv directories under the internal files
 * directory, timestamped photo and video File objects at the external storage root, and an .mp4
 * extension check.
 */
package com.cydelor.storyart.common.net;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class StoragePaths {

    public static final String videoThumbDir = File.separator + "video_thumb" + File.separator;

    public static String getEncryptMvDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/" + "encryptmv";
    }

    public static String getMvDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/" + "mv";
    }

    public static String getMusicDir(Context context) {
        return getMvDir(context) + File.separator + "music";
    }

    public static File createPhotoFile() {
        // The name uses whole seconds, so two calls within one second yield the same path.
        final long currentTime = System.currentTimeMillis() / 1000L;
        return new File(Environment.getExternalStorageDirectory(), "BeatPicture" + currentTime + ".jpg");
    }

    public static File createVideoFile() {
        final long currentTime = System.currentTimeMillis() / 1000L;
        return new File(Environment.getExternalStorageDirectory(), "BeatVideo" + currentTime + ".mp4");
    }

    public static boolean isMp4(String path) {
        // Trims and lowercases first, so " clip.MP4 " counts as mp4.
        return !TextUtils.isEmpty(path) && path.trim().toLowerCase().endsWith(".mp4");
    }
}
