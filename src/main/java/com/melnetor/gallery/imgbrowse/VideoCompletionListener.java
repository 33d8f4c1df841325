package com.melnetor.gallery.imgbrowse;

import android.media.MediaPlayer;
import android.view.View;

/** A video page played to its end shows its frame and play button again. */
class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final ImgViewPagerAdapter.VideoControl control;

    VideoCompletionListener(ImgViewPagerAdapter.VideoControl control) {
        this.control = control;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        control.frameView.setVisibility(View.VISIBLE);
        if (control.controlView != null) {
            control.controlView.setVisibility(View.VISIBLE);
        }
    }
}
