/*
 * On every MediaPlayer info event, asks the splash activity's video view to lay out again, then
 * returns false to report the event as not handled.
 */
package com.cydelor.storyart.app;

import android.media.MediaPlayer;

class SplashInfoListener implements MediaPlayer.OnInfoListener {
    final SplashActivity activity;

    SplashInfoListener(SplashActivity activity) {
        this.activity = activity;
    }

    public boolean onInfo(MediaPlayer player, int what, int extra) {
        this.activity.videoView.requestLayout();
        return false;
    }
}
