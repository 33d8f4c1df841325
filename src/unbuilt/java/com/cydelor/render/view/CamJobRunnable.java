/*
 * A Runnable that attaches the renderer's SurfaceTexture, with dispatcher thread start and end
 * calls around it.
 */
package com.cydelor.render.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class CamJobRunnable implements Runnable {
    final CameraRenderSurface renderer;

    CamJobRunnable(CameraRenderSurface renderer) { this.renderer = renderer; }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        this.renderer.attachSurfaceTexture();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
