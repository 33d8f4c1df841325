/*
 * Glide target for one step of the URL fallback chain, where urls holds the candidates and index
 * marks the one being downloaded as a file. A failed download or a missing file moves on to index
 * + 1, and a file present on disk is decoded by a DecodeTask on a new thread.
 */
package com.cydelor.common.utils.glide;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

class FileTarget extends CustomTarget<File> {
    final String[] urls;
    final GlideBitmapLoader loader;
    final int index;


    FileTarget(GlideBitmapLoader loader, String[] urls, int index) {
        this.loader = loader;
        this.urls = urls;
        this.index = index;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        Log.d("Glide", String.format("onLoadFailed:%s", urls[index]));
        new Handler(Looper.getMainLooper()).post(new ClearTask(this));
        loader.loadFromUrls(index + 1, urls);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        Log.d("Glide", String.format("onResourceReady:%s", urls[index]));
        if (urls[index].equals(loader.url)) {
            // The original URL was downloaded, so later loads skip the resized variant
            GlideBitmapLoader.prefs.edit().putBoolean(loader.cacheKey(), true).apply();
        }
        // A file missing from disk counts as a failure of this URL, so the next candidate is
        // tried.
        if (resource.exists()) {
            String path = resource.getAbsolutePath();
            // Decoding runs on its own thread, so this callback returns at once.
            new Thread(new DecodeTask(this, path)).start();
        } else {
            loader.loadFromUrls(index + 1, urls);
        }
    }
}
