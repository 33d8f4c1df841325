/*
 * When the SurfaceTexture reports a new frame, asks the renderer's textureView to render, but only
 * while the renderer's active flag is false.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.graphics.SurfaceTexture;

class FrameAvailableForwarder implements SurfaceTexture.OnFrameAvailableListener {

    final VideoCropRenderer owner;

    FrameAvailableForwarder(VideoCropRenderer renderer) {
        this.owner = renderer;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (!this.owner.active) {
            this.owner.textureView.requestRender();
        }
    }
}
