/*
 * Ties FixedTextureVideoView's player to the TextureView surface lifecycle: a new surface texture
 * opens the video, a resize with playback requested resumes it, and destruction releases the
 * surface and the player.
 */
package com.cydelor.storyart.app.widget;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

class SurfaceListener implements TextureView.SurfaceTextureListener {
    SurfaceListener(FixedTextureVideoView video) {
        videoView = video;
    }

    final FixedTextureVideoView videoView;

    public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1, int arg2) {
        videoView.surface = new Surface(arg0);

        videoView.openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {
        // 3: playback requested
        boolean isValidState = (videoView.targetState == 3);
        boolean hasValidSize = arg1 > 0 && arg2 > 0;
        // Resuming needs a player, a requested play state and a positive size; a pending seek
        // position is applied before start.
        if (videoView.mediaPlayer != null && isValidState && hasValidSize) {
            if (videoView.seekWhenPrepared != 0) {
                videoView.seekTo(videoView.seekWhenPrepared);
            }
            videoView.start();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
        if (videoView.surface != null)
            videoView.surface.release();
        videoView.surface = null;

        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }

        videoView.release(true);
        // Returning true tells TextureView the SurfaceTexture may be released, since nothing
        // renders to it afterwards.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture arg0) {

    }

}
