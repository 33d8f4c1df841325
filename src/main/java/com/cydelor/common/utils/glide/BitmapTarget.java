/*
 * Receives the bitmap Glide decodes directly and reports the outcome through the owning loader's
 * callback, which stays silent when it is null.
 */
package com.cydelor.common.utils.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Receives decoded bitmaps for non-http sources, which load sends here instead of the download
 * path.
 */
class BitmapTarget extends CustomTarget<Bitmap> {
    final GlideBitmapLoader loader;
    /**
     * The requested address; it is used here only in log messages.
     */
    final String key;

    BitmapTarget(GlideBitmapLoader loader, String key) {
        this.loader = loader;
        this.key = key;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        Log.d("Glide", String.format("onLoadFailed:%s", key));
        if (loader.callback != null) {
            loader.callback.onFailure();
        }
    }

    /**
     * This target keeps no reference to the bitmap, so there is nothing to release when Glide
     * clears it.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        Log.d("Glide", String.format("onResourceReady:%s", key));
        // A recycled bitmap can no longer be drawn, so it is reported as a failure instead of
        // being passed on.
        if (!resource.isRecycled()) {
            if (loader.callback != null) {
                // Reports loader.url, which loadBitmap may have extended with the suffix, rather
                // than key.
                loader.callback.onSuccess(resource, loader.url);
            }
        } else {
            if (loader.callback != null) {
                loader.callback.onFailure();
            }
        }
    }
}
