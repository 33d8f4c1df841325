package com.cydelor.storyart.music.local;

import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

import java.util.List;

/**
 * Scans the MediaStore external audio table through a CursorLoader (loader id 0) of the given
 * activity. AudioLoaderCallbacks turns the rows into AudioInfo and posts progress and the result
 * to the ScanListener on the UI thread.
 */
public class AudioScanner {
    /**
     * Loader id; AudioLoaderCallbacks destroys this loader when it has posted its result.
     */
    static final int LOADER_ID = 0;

    final FragmentActivity activity;
    /**
     * Read by index in AudioLoaderCallbacks: 0 title, 1 path, 2 size, 3 duration, 4 mime type,
     * 5 date added.
     */
    @SuppressWarnings("deprecation")
    final String[] projection = {
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.MIME_TYPE,
            MediaStore.Audio.Media.DATE_ADDED
    };

    public AudioScanner(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts a scan; a scan still running goes on and reports to its own listener.
     */
    public void scan(ScanListener listener) {
        LoaderManager loaderManager = LoaderManager.getInstance(activity);
        loaderManager.initLoader(LOADER_ID, null, new AudioLoaderCallbacks(this, listener, loaderManager));
    }

    public interface ScanListener {
        /**
         * Fraction of the rows read, from 0 to 1; 1 when the query found no rows.
         */
        void onScanProgress(float progress);

        /**
         * The audio found, never null.
         */
        void onScanResult(List<AudioInfo> audioList);
    }
}
