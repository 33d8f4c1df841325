/*
 * A GLTextureView that acts as its own renderer. The constructor makes the texture non-opaque,
 * then sets the EGL client version to 3 when GLES 3 is supported (otherwise 2) together with a
 * matching config chooser. It then installs itself as renderer in render mode 0 and requests a
 * first render. The surface callbacks clear to transparent black and record the surface size, and
 * drawing is left to subclasses. notifySurfaceCreated sets surfaceCreated and wakes a thread
 * waiting on surfaceLock.
 */
package com.cydelor.slideplayersdk.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.AttributeSet;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.util2.GlesSupport;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRenderView extends GLTextureView implements GLTextureView.Renderer {
    protected boolean surfaceCreated = false;
    protected final Object surfaceLock = new Object();
    protected int surfaceWidth;
    protected int surfaceHeight;

    public GLRenderView(Context context) {
        this(context, null);
    }

    public GLRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOpaque(false);
        // EGL setup must come before setupRenderer, because the client version and config chooser
        // are set before the renderer is installed.
        configureEgl();
        setupRenderer();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void configureEgl() {
        if (GlesSupport.isGles3Supported(getContext())) {
            setEGLContextClientVersion(3);
        } else {
            setEGLContextClientVersion(2);
            LogUtil.info("GLRenderView", "OpenGL ES 3.0 not supported on device");
        }
        setEGLConfigChooser(new GLConfigChooser(this));
    }

    protected void setupRenderer() {
        setRenderer(this);
        // Render mode 0 is passed with an immediate requestRender. SlideView later drives further
        // frames through requestRender calls from its timer and from controller callbacks.
        setRenderMode(0);
        requestRender();
    }

    protected void notifySurfaceCreated() {
        surfaceCreated = true;
        // notify wakes a single thread waiting on surfaceLock, if there is one. The flag is set
        // before the lock is taken, so it is already true when that thread wakes.
        synchronized (surfaceLock) {
            if (surfaceCreated) {
                surfaceLock.notify();
                LogUtil.info("GLRenderView", "notifySurfaceCreateLock");
            }
        }
    }

    public void onDestroy() {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    // ************ GLTextureView.Renderer ************

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        LogUtil.debug("GLRenderView", "gl onSurfaceCreated");
        // Clears to fully transparent black, which matches the non-opaque texture set in the
        // constructor.
        GLES20.glClearColor(0, 0, 0, 0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        LogUtil.debug("GLRenderView", "gl onSurfaceChanged,w : " + width + ", h: " + height);
        // The size is stored for subclasses; this class sets no viewport itself.
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
