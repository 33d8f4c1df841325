package com.cydelor.storyart.store;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final LocalSubscribeActivity activity;

    MediaCompletionListener(LocalSubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Restarts playback on completion and turns looping on, whatever the looping setting was
        // before.
        if (mp != null) {
            mp.setLooping(true);
            mp.start();
        }
    }
}
