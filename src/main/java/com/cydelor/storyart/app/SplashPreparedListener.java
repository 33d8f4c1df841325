/*
 * Once the MediaPlayer reports that it is prepared, sets on it the error listener given to the
 * constructor, so that listener is attached only from this point on.
 */
package com.cydelor.storyart.app;

import android.media.MediaPlayer;

class SplashPreparedListener implements MediaPlayer.OnPreparedListener {

    final MediaPlayer.OnErrorListener errorListener;
    final SplashActivity activity;

    SplashPreparedListener(SplashActivity activity, MediaPlayer.OnErrorListener errorListener) {
        this.activity    = activity;
        this.errorListener = errorListener;
    }

    public void onPrepared(MediaPlayer player) {
        player.setOnErrorListener(this.errorListener);
    }

}
