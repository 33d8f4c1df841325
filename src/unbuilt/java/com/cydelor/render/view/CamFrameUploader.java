/*
 * A Runnable that loads one camera frame into the renderer: it stores the bytes, size, rotation
 * and mirror flag in cameraFrame, sets the engine size, then requests a render. When renderLock
 * exists, the request is made while holding it. Dispatcher start and end calls bracket the run on
 * both the normal and the exception path.
 */
package com.cydelor.render.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class CamFrameUploader implements Runnable {
    final CameraRenderSurface renderer;

    final byte[] data;
    final int width;
    final int height;
    final int rotation;

    final boolean mirror;


    CamFrameUploader(CameraRenderSurface renderer, byte[] data, int width, int height, int rotation, boolean mirror) {
        this.renderer = renderer;
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.mirror = mirror;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // Only the array reference is stored, so the caller must not reuse the buffer until the
        // frame has been rendered.
        this.renderer.cameraFrame.pixels = this.data;
        this.renderer.cameraFrame.width = this.width;
        this.renderer.cameraFrame.height = this.height;
        this.renderer.cameraFrame.stride = this.rotation;
        this.renderer.cameraFrame.isFlipped = this.mirror;
        this.renderer.engine.setSize(this.width, this.height);
        if (null != this.renderer.renderLock) {
            // The dispatcher is told the run ended before a render failure is passed on.
            try {
                synchronized (this.renderer.renderLock) {
                    this.renderer.requestRender();
                }
            } catch (Throwable e) {
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                throw e;
            }
        } else {
            this.renderer.requestRender();
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
