/*
 * Runs once the player finishes preparing: marks FixedTextureVideoView prepared, allows seeking
 * and pausing, notifies the user listener and controller, records the video size, then applies any
 * pending seek and starts playback if it was requested.
 */
package com.cydelor.storyart.app.widget;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    PreparedListener(FixedTextureVideoView video) {
        videoView = video;
    }

    final FixedTextureVideoView videoView;

    @Override
    public void onPrepared(MediaPlayer mp) {
        // 2: prepared
        videoView.currentState = 2;
        videoView.canSeekForward = true;
        videoView.canSeekBack = true;
        videoView.canPause = true;
        if (videoView.onPreparedListener != null) {
            videoView.onPreparedListener.onPrepared(videoView.mediaPlayer);
        }
        if (videoView.mediaController != null) {
            videoView.mediaController.setEnabled(true);
        }
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();

        // seekWhenPrepared holds a position asked for before preparation; zero means none.
        int seekToPosition = videoView.seekWhenPrepared;
        if (seekToPosition != 0) {
            videoView.seekTo(seekToPosition);
        }

        // 3: playback requested
        if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
            videoView.getSurfaceTexture().setDefaultBufferSize(videoView.videoWidth, videoView.videoHeight);
            if (videoView.targetState == 3) {
                videoView.start();
                if (videoView.mediaController != null) {
                    videoView.mediaController.show();
                }
            } else if (!videoView.isPlaying() && (seekToPosition != 0 || videoView.getCurrentPosition() > 0)) {
                if (videoView.mediaController != null) {
                    videoView.mediaController.show(0);
                }
            }
        } else {

            // With the video size still zero the buffer size is left alone, but a requested start
            // still happens.
            if (videoView.targetState == 3) {
                videoView.start();
            }
        }
    }

}
