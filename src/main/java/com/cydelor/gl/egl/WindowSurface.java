package com.cydelor.gl.egl;

import android.annotation.TargetApi;
import android.view.Surface;

/**
 * EGL window surface backed by a Surface.
 */
@TargetApi(18)
public class WindowSurface extends EglSurfaceBase {
    private Surface surface;
    private boolean releaseOnDispose;

    /**
     * Associates an EGL surface with the native window surface.
     * <p>
     * Set releaseSurface to true if you want the Surface to be released when release() is
     * called.
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore);
        createSurface(surface);
        this.surface = surface;
        releaseOnDispose = releaseSurface;
    }

    public void release() {
        releaseSurface();
        if (surface != null) {
            // The Surface is released only when the caller handed over ownership; the reference is
            // dropped either way, so surface.release() never runs twice.
            if (releaseOnDispose) {
                surface.release();
            }
            surface = null;
        }
    }

}
