package com.melnetor.gallery.imgbrowse;

import android.media.MediaPlayer;
import android.view.View;

/** A video page that can't play keeps its frame and hides its player and play button. */
class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final ImgViewPagerAdapter.VideoControl control;

    VideoErrorListener(ImgViewPagerAdapter.VideoControl control) {
        this.control = control;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        control.mediaPlayer = null;
        control.videoView.setVisibility(View.GONE);
        if (control.controlView != null) {
            control.controlView.setVisibility(View.GONE);
        }
        return true;
    }
}
