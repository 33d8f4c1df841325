/*
 * Handles end of playback for FixedTextureVideoView: marks current and target state completed,
 * hides the media controller and passes the view's own player to any user completion listener.
 */
package com.cydelor.storyart.app.widget;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    CompletionListener(FixedTextureVideoView video) {
        videoView = video;
    }

    final FixedTextureVideoView videoView;


    @Override
    public void onCompletion(MediaPlayer arg0) {
        // 5: playback completed
        videoView.currentState = 5;
        videoView.targetState = 5;

        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }
        if (videoView.onCompletionListener != null) {
            videoView.onCompletionListener.onCompletion(videoView.mediaPlayer);
        }
    }


}
