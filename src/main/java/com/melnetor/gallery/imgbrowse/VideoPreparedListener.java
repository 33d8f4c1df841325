package com.melnetor.gallery.imgbrowse;

import android.media.MediaPlayer;
import android.view.View;

/** A video page is ready: its player is kept and the play button shows. */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final ImgViewPagerAdapter.VideoControl control;

    VideoPreparedListener(ImgViewPagerAdapter.VideoControl control) {
        this.control = control;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        control.mediaPlayer = mp;
        if (control.controlView != null) {
            control.controlView.setVisibility(View.VISIBLE);
        }
    }
}
