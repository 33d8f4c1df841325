/*
 * Requests a render on its CameraRenderSurface each time the SurfaceTexture reports a new frame,
 * but only while that surface's useSurfaceTexture flag is set.
 */
package com.cydelor.render.view;

import android.graphics.SurfaceTexture;

import com.cydelor.common.utils.LogUtil;

class CamFrameListener implements SurfaceTexture.OnFrameAvailableListener {
    final CameraRenderSurface renderer;

    CamFrameListener(CameraRenderSurface renderer) {
        this.renderer = renderer;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        if (this.renderer.useSurfaceTexture) {
            LogUtil.log("CamSurface", "refresh: texture");
            this.renderer.requestRender();
        }
    }
}
