package com.melnetor.gallery.imgbrowse;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.helper.AlbumLoader;

/** Hands a video page's loaded frame to its control's handler. */
class FrameLoadCallback implements AlbumLoader.OnResultListener {
    final ImgViewPagerAdapter.VideoControl control;

    FrameLoadCallback(ImgViewPagerAdapter.VideoControl control) {
        this.control = control;
    }

    @Override
    public void onResultLoaded(ImageView targetView, PhotoInfo data, Bitmap bitmap) {
        control.handler.obtainMessage(0, bitmap).sendToTarget();
    }
}
