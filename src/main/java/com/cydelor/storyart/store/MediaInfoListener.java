package com.cydelor.storyart.store;

import android.media.MediaPlayer;

class MediaInfoListener implements MediaPlayer.OnInfoListener {

    final LocalSubscribeActivity activity;

    MediaInfoListener(LocalSubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Re-lays out the video view on every info event. Returning false only marks the event as
        // not handled.
        this.activity.guideVideo.requestLayout();
        return false;
    }
}
