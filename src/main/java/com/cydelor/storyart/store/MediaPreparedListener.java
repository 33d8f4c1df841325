package com.cydelor.storyart.store;

import android.media.MediaPlayer;

class MediaPreparedListener implements MediaPlayer.OnPreparedListener {

    final LocalSubscribeActivity activity;
    final MediaPlayer.OnErrorListener errorListener;

    MediaPreparedListener(LocalSubscribeActivity activity, MediaPlayer.OnErrorListener errorListener) {
        this.activity = activity;
        this.errorListener = errorListener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback is skipped while the activity is paused, so a prepare callback that arrives
        // late does not start video in the background.
        if (!this.activity.paused) {
            mp.setOnErrorListener(this.errorListener);
            mp.setLooping(true);
            mp.start();
        }

    }
}
