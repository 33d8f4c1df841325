/*
 * Draws video frames that arrive through a SurfaceTexture onto a GL texture view, passing clipArea
 * to the quad drawer. When the GL surface is created it makes an OES texture, prepares the drawer
 * and attaches a detached SurfaceTexture to that texture. Each frame latches the newest image,
 * applies the texture transform plus an optional rotation, and draws. An optional listener
 * renderer gets each callback after this class's own work.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.cydelor.slideplayersdk.util2.GlesSupport;
import com.cydelor.slideplayersdk.view.GLTextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class VideoCropRenderer implements GLTextureView.Renderer {

    final GLTextureView textureView;
    private final QuadRenderer drawer;
    private final RectF clipArea = new RectF();
    /**
     * Null until onSurfaceCreated; getSurfaceTexture returns it as it is.
     */
    SurfaceTexture surfaceTexture;
    /**
     * Stays -1 until onSurfaceCreated. updateTexture, attachGLContext and isTextureReady treat any
     * value ≤ 0 as not ready.
     */
    int textureId = -1;
    private int rotation = 0;
    private final float[] transformMatrix = new float[16];
    private GLTextureView.Renderer listener;

    boolean active = false;

    private final SurfaceTexture.OnFrameAvailableListener onFrameAvailableListener = new FrameAvailableForwarder(this);
    private final Runnable releaseTask = new ReleaseTask(this);

    VideoCropRenderer(GLTextureView view) {
        textureView = view;
        drawer = new QuadRenderer();
    }

    private void createSurfaceTexture() {
        // Created on texture name 0 and detached at once, so attachGLContext can bind it to the
        // real texture.
        surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.detachFromGLContext();
        surfaceTexture.setOnFrameAvailableListener(onFrameAvailableListener);
    }

    private void updateTexture() {
        if (surfaceTexture == null || textureId <= 0) {
            return;
        }

        try {
            Log.d("VideoCropRenderer", "updateTexture");
            surfaceTexture.updateTexImage();
            surfaceTexture.getTransformMatrix(transformMatrix);

            // Brings rotation into 0..359, e.g. −90 becomes 270. Values that are not multiples of
            // 90 rotate without a translate.
            int r = (rotation + 360) % 360;
            if (r > 0) {
                // Rotate then translate means the translate acts on coordinates first; for 90, a
                // point (x, y) maps to (1 − y, x), which stays within 0..1.
                Matrix.rotateM(transformMatrix, 0, r, 0, 0, 1);
                switch (r) {
                    case 90:
                        Matrix.translateM(transformMatrix, 0, 0, -1, 0);
                        break;
                    case 180:
                        Matrix.translateM(transformMatrix, 0, -1, -1, 0);
                        break;
                    case 270:
                        Matrix.translateM(transformMatrix, 0, -1, 0, 0);
                        break;
                }
            }
        } catch (Exception e) {
            // A failed update is only printed, and the frame still draws with the previous matrix.
            e.printStackTrace();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        updateTexture();
        drawer.drawTexture(textureId, clipArea, transformMatrix);
        if (listener != null) {
            listener.onDrawFrame(gl);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        if (listener != null) {
            listener.onSurfaceChanged(gl, width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Log.d("VideoCropRenderer", "Surface created!");
        textureId = GlesSupport.createOesTexture();
        drawer.init();
        // Order matters: the texture must exist before it is attached, and the listener runs last,
        // so it can already read getSurfaceTexture.
        createSurfaceTexture();
        attachGLContext();
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (listener != null) {
            listener.onSurfaceCreated(gl, config);
        }
    }

    private void attachGLContext() {
        if (surfaceTexture == null || textureId <= 0) {
            return;
        }

        try {
            Log.d("VideoCropRenderer", "attachGLContext");
            surfaceTexture.attachToGLContext(textureId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    boolean isTextureReady() {
        return textureId > 0;
    }

    public void queueRender() {
        // Queues releaseTask on the texture view's GL event queue.
        textureView.queueEvent(releaseTask);
    }

    void setClipArea(RectF area) {
        clipArea.set(area);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    void setActive(boolean value) {
        // Requests a render only when the value actually changes.
        final boolean notifyRequired = active != value;
        active = value;
        if (notifyRequired) {
            textureView.requestRender();
        }
    }

    void setListener(GLTextureView.Renderer l) {
        listener = l;
    }

    public void setRotation(int value) {
        Log.d("VideoCropRenderer", "Rotation=" + value);
        rotation = value;
    }

}
