/*
 * Runs the MediaStore audio query for AudioScanner and turns the cursor into AudioInfo entries.
 * Rows are filtered, each kept row posts progress to the UI thread, and the final list is posted
 * through ListUpdateTask. The loader is then destroyed. The code reads scanner.activity and relies
 * on the column order of scanner.projection as used here: 0 title, 1 path, 2 size, 3 duration, 4
 * mime type, 5 add time.
 */
package com.cydelor.storyart.music.local;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.cydelor.storyart.common.net.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class AudioLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
    final LoaderManager loaderManager;
    final AudioScanner scanner;
    final AudioScanner.ScanListener listener;

    AudioLoaderCallbacks(AudioScanner scanner, AudioScanner.ScanListener listener, LoaderManager loaderManager) {
        this.scanner = scanner;
        this.listener = listener;
        this.loaderManager = loaderManager;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Sorts by projection[5], the add-time column, newest first.
        return new CursorLoader(scanner.activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                scanner.projection, null, null, scanner.projection[5] + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<AudioInfo> list = null;
        if(cursor != null && cursor.getCount() > 0) {
            list = new ArrayList<>();
            // A one-based row counter that advances for every row, skipped ones included, so
            // progress is the fraction of rows examined. For example, the 3rd of 12 rows gives
            // 0.25.
            float index = 1f;
            while (cursor.moveToNext()) {
                // Skips empty files and clips shorter than 10 seconds
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(scanner.projection[2]));
                if (size == 0) {
                    // Every skip still advances index, which keeps later progress in step with the
                    // cursor position.
                    index++;
                    continue;
                }
                long duration = cursor.getLong(cursor.getColumnIndexOrThrow(scanner.projection[3]));
                if (duration < 10 * 1000) {
                    index++;
                    continue;
                }
                String title = cursor.getString(cursor.getColumnIndexOrThrow(scanner.projection[0]));
                String filePath = cursor.getString(cursor.getColumnIndexOrThrow(scanner.projection[1]));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(scanner.projection[4]));
                long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(scanner.projection[5]));
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(mimeType)) {
                    // Keeps only titles ending in "mp3" whose file exists on disk. Only kept rows
                    // post progress.
                    if(title.endsWith("mp3") && new File(filePath).exists()) {
                        AudioInfo info = new AudioInfo();
                        info.name = title;
                        info.path = filePath;
                        info.size = size;
                        info.duration = duration;
                        info.mimeType = mimeType;
                        info.addTime = addTime;
                        list.add(info);
                        AppLog.logError("LocalAudioSource", "audio: " + info.toString());

                        float progress = index / cursor.getCount();
                        scanner.activity.runOnUiThread(new ProgressUpdateTask(this, progress));
                    }
                }
                index++;
            }
        } else {
            // For a null or empty cursor, progress is reported as complete and an empty list
            // follows.
            scanner.activity.runOnUiThread(new ProgressCompleteTask(this));
        }
        // Hands the UI thread a fresh copy, empty rather than null.
        List<AudioInfo> localList = list == null ? new ArrayList<AudioInfo>() : new ArrayList<>(list);
        scanner.activity.runOnUiThread(new ListUpdateTask(this, localList));
        // Destroyed only after the cursor has been fully read, because destroying a CursorLoader
        // can close its cursor.
        loaderManager.destroyLoader(AudioScanner.LOADER_ID);

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
