/*
 * Reacts to MediaPlayer size changes by sizing FixedTextureVideoView's surface buffer to the
 * video, then requesting a layout and passing the new size to updateVideoSize.
 */
package com.cydelor.storyart.app.widget;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    VideoSizeListener(FixedTextureVideoView video) {
        videoView = video;
    }

    final FixedTextureVideoView videoView;

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();
        // Dimensions are read from the player rather than the callback arguments; a zero width or
        // height means the size is unknown, so nothing changes.
        if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
            videoView.getSurfaceTexture().setDefaultBufferSize(videoView.videoWidth, videoView.videoHeight);
            videoView.requestLayout();
            videoView.updateVideoSize(videoView.videoWidth, videoView.videoHeight);
            android.util.Log.d(videoView.TAG,
                    String.format("OnVideoSizeChangedListener, mVideoWidth=%d,mVideoHeight=%d", videoView.videoWidth, videoView.videoHeight));
        }
    }

}
