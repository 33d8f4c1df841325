package com.melnetor.gallery.imgbrowse;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melnetor.gallery.data.VideoInfo;
import com.cydelor.gallery.R;

/**
 * Shows a video page's first frame on the main looper; the message carries the frame.
 */
class VideoHandler extends Handler {
    final ImgViewPagerAdapter.VideoControl control;

    VideoHandler(ImgViewPagerAdapter.VideoControl control, Looper looper, ImgViewPagerAdapter adapter) {
        super(looper);
        this.control = control;
    }

    @Override
    public void handleMessage(Message msg) {
        if (control.frameView == null) {
            return;
        }
        control.showFrame((VideoInfo) control.frameView.getTag(R.id.data), (Bitmap) msg.obj);
    }
}
