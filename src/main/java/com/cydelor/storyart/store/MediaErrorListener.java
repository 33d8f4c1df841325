package com.cydelor.storyart.store;

import android.media.MediaPlayer;

class MediaErrorListener implements MediaPlayer.OnErrorListener {

    final LocalSubscribeActivity activity;

    MediaErrorListener(LocalSubscribeActivity activity) {
        this.activity = activity;
    }

    /**
     * Returning false tells MediaPlayer the error was not handled, so it goes on to call the
     * completion listener.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }
}
