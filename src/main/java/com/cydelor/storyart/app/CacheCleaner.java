/*
 * Deletes files left by older installs and resets cached online-music preferences, with each step
 * gated on the version passed in. Each step runs only when newVer is at most 138. Deletions go
 * through AssetFileUtils.deleteFileOrDir, and clearDirectoryExcept removes the direct children of
 * a directory apart from the names it is told to keep.
 */
package com.cydelor.storyart.app;

import android.content.Context;

import com.cydelor.storyart.media.AssetFileUtils;
import com.cydelor.storyart.media.FileUtils;
import com.cydelor.storyart.media.StoragePaths;
import com.cydelor.storyart.prefs.PrefsUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CacheCleaner {

    /**
     * 清理旧资源
     */
    public static void clearLegacyResources(Context context, int newVer, int oldVer) {
        if (newVer <= 138){
            // Builds the full path of a single file inside the app's internal files directory.
            String path = context.getFilesDir().getAbsolutePath() + File.separator + "subscribe_guide.mp4";
            AssetFileUtils.deleteFileOrDir(path);
        }
        if (newVer <= 138){
            String path = context.getFilesDir().getAbsolutePath() + File.separator + "mv";
            if (FileUtils.fileExists(path)) {
                AssetFileUtils.deleteFileOrDir(path);
            }
        }
        if (newVer <= 138) {
            // Keeps the children named preview, thumbnail and video in the mv directory and
            // deletes every other child.
            clearDirectoryExcept(StoragePaths.getMvDir(context), Arrays.asList("preview", "thumbnail", "video"));
        }
        if (newVer <= 138) {
            clearDirectoryExcept(StoragePaths.getMvDir(context), Arrays.asList("preview", "thumbnail", "video"));
            // An empty exclusion list deletes every child of the beat directory but leaves the
            // directory itself.
            clearDirectoryExcept(StoragePaths.getBeatDir(context), Collections.emptyList());
        }
    }

    /**
     * 清理在线音乐缓存
     */
    public static void clearBeatMusicCache(Context context, int newVer, int oldVer) {
        if (newVer <= 138) {
            // Overwrites both cached resource entries with empty strings instead of removing the
            // keys.
            PrefsUtil.putPref(context.getApplicationContext(), "sp_key_beat_mv_resource", "");
            PrefsUtil.putPref(context.getApplicationContext(), "sp_key_beat_yun_music_resource", "");
        }
    }

    /**
     * Matches by exact child name, not by path. A missing directory, or a listing that is null or
     * empty, leaves the disk unchanged. Example: with children preview and a.mp4 and the mv
     * exclusions, only a.mp4 is deleted.
     */
    private static void clearDirectoryExcept(String dirPath, List<String> excludeFileName) {
        File file = new File(dirPath);
        if (file.exists()) {
            String[] files = file.list((dir, name) -> !excludeFileName.contains(name));
            if (files != null && files.length > 0) {
                for (String _file : files) {
                    AssetFileUtils.deleteFileOrDir(file.getAbsolutePath() + File.separator + _file);
                }
            }
        }
    }
}
