package com.cydelor.gl.egl;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import java.nio.FloatBuffer;

/**
 * External-OES texture with the SurfaceTexture and Surface a video decoder renders into; draws the latest frame.
 */
@TargetApi(18)
public class DecoderSurface implements SurfaceTexture.OnFrameAvailableListener {

    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 vTextureCoord;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
            + "}\n";

    // How long awaitNewImage waits for the decoder's next frame.
    private static final long FRAME_TIMEOUT_MS = 2500;

    private final Object frameLock = new Object();
    private boolean frameAvailable;

    private final FloatBuffer quad = ProcessingChain.createQuad();
    private final float[] mvpMatrix = new float[16];
    private final float[] texMatrix = new float[16];
    private int program;
    private final int positionLoc;
    private final int textureCoordLoc;
    private final int mvpMatrixLoc;
    private final int texMatrixLoc;
    private final int[] texture = new int[1];
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    /**
     * Needs a current GL context; frames are later drawn with that context.
     */
    public DecoderSurface() {
        program = ProcessingChain.createProgram(ProcessingChain.VERTEX_SHADER, FRAGMENT_SHADER_EXT);
        positionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        textureCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        texMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
        Matrix.setIdentityM(mvpMatrix, 0);

        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GlUtil.checkGlError("external texture setup");

        surfaceTexture = new SurfaceTexture(texture[0]);
        // Without a Looper on this thread, the callback runs on the main thread's Looper.
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    /**
     * The Surface to configure the decoder with.
     */
    public Surface getSurface() {
        return surface;
    }

    /**
     * Waits for the decoder's next frame and latches it into the texture; needs the context
     * current. Throws if no frame comes within FRAME_TIMEOUT_MS.
     */
    public void awaitNewImage() {
        synchronized (frameLock) {
            long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
            while (!frameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    throw new RuntimeException("frame wait timed out");
                }
                try {
                    frameLock.wait(left);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            frameAvailable = false;
        }
        surfaceTexture.updateTexImage();
    }

    /**
     * Draws the latched frame over the current viewport, upside down when invert is true.
     */
    public void drawImage(boolean invert) {
        surfaceTexture.getTransformMatrix(texMatrix);
        if (invert) {
            texMatrix[5] = -texMatrix[5];
            texMatrix[13] = 1.0f - texMatrix[13];
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture[0]);
        ProcessingChain.drawQuad(quad, positionLoc, textureCoordLoc, mvpMatrixLoc, mvpMatrix, texMatrixLoc, texMatrix);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        synchronized (frameLock) {
            frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    /**
     * Releases the Surface, the SurfaceTexture and the GL texture and program.
     */
    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (program != 0) {
            GLES20.glDeleteTextures(1, texture, 0);
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
