package com.cydelor.gl.egl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.util.Log;

/**
 * Common base class for EGL surfaces.
 */
public class EglSurfaceBase {

    protected EglCore core;

    // EglSurface object - EGL_NO_SURFACE if not yet created or already released.
    private EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    // Cache width and height of surface
    private int cachedWidth = -1, cachedHeight = -1;

    protected EglSurfaceBase(EglCore core) {
        this.core = core;
    }

    /**
     * Creates a window surface.
     */
    public void createSurface(Object surface) {
        // A second create is refused; releaseSurface() resets the handle to EGL_NO_SURFACE, so the
        // object can take a new surface afterwards.
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            throw new IllegalStateException("surface already created");
        }
        eglSurface = core.createWindowSurface(surface);
    }

    /**
     * Release the EGL surface.
     */
    public void releaseSurface() {
        core.releaseSurface(eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        // Both sizes go back to -1, the same value they hold before any surface exists.
        cachedWidth = cachedHeight = -1;
    }

    /**
     * Calls eglSwapBuffers.  Use this to "publish" the current frame.
     *
     * @return false on failure
     */
    public boolean swapBuffers() {
        // A failure is logged and returned, not thrown, so the caller decides whether to go on.
        boolean result = core.swapBuffers(eglSurface);
        if (!result) {
            Log.d("GlUtil", "WARNING: swapBuffers() failed");
        }
        return result;
    }

    /**
     * Make the surface current.
     */
    public void makeCurrent() {
        core.makeCurrent(eglSurface);
    }

    /**
     * Sends the presentation time stamp to EGL.  Time is expressed in nanoseconds.
     */
    public void setPresentationTime(long nsecs) {
        core.setPresentationTime(eglSurface, nsecs);
    }

}
