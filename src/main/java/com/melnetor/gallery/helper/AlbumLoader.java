package com.melnetor.gallery.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melnetor.gallery.data.PhotoInfo;

/**
 * Loads the thumbnails of the gallery's items into their views.
 */
public interface AlbumLoader {
    void loadAlbumFile(ImageView imageView, PhotoInfo info, int w, int h);

    void loadImage(ImageView view, String path, int width, int height);

    /** Hands a video's first frame to the listener, on the main looper. */
    void loadVideoFrameAtTime(ImageView view, PhotoInfo info, OnResultListener listener);

    /** A video's first frame, read on the calling thread. */
    Bitmap loadVideoFrameAtTime(Context context, PhotoInfo info);

    interface OnResultListener {
        void onResultLoaded(ImageView targetView, PhotoInfo data, Bitmap bitmap);
    }
}
