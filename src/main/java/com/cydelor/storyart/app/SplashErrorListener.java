/*
 * Handles no errors: returning false tells MediaPlayer the error was not handled, so it goes on to
 * call its completion listener.
 */
package com.cydelor.storyart.app;

import android.media.MediaPlayer;

class SplashErrorListener implements MediaPlayer.OnErrorListener {

    final SplashActivity activity;

    SplashErrorListener(SplashActivity activity) {
        this.activity = activity;
    }

    public boolean onError(MediaPlayer player, int what, int extra) {
        return false;
    }

}
