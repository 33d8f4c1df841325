/*
 * Forwards MediaPlayer info events to FixedTextureVideoView's user info listener, if one is set.
 */
package com.cydelor.storyart.app.widget;

import android.media.MediaPlayer;

class InfoListener implements MediaPlayer.OnInfoListener {
    InfoListener(FixedTextureVideoView video) {
        videoView = video;
    }

    final FixedTextureVideoView videoView;

    @Override
    public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
        if (videoView.onInfoListener != null) {
            videoView.onInfoListener.onInfo(mp, arg1, arg2);
        }
        // Returns true whether or not a listener exists, so the event counts as handled.
        return true;
    }

}
