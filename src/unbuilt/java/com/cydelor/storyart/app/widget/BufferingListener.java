/*
 * Copies MediaPlayer's buffering percentage, 0 to 100, into FixedTextureVideoView's
 * currentBufferPercentage on each update.
 */
package com.cydelor.storyart.app.widget;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    BufferingListener(FixedTextureVideoView video) {
        videoView = video;
    }

    final FixedTextureVideoView videoView;

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        videoView.currentBufferPercentage = percent;
    }

}
