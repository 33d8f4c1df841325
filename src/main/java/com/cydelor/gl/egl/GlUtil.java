package com.cydelor.gl.egl;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cydelor.common.utils.LogUtil;

/**
 * some OpenGL convenience functions.
 */
public class GlUtil {
    /** Identity matrix for general use. */
    public static final float[] identityMatrix = new float[16];
    static {
        // Filled once when the class loads; every caller shares this array, so writing into it
        // changes it for all users.
        Matrix.setIdentityM(identityMatrix, 0);
    }


    /**
     * Checks for EGL errors and logs any error that has been raised.
     */
    public static void checkEglError(String msg) {
        int error;
        if ((error = EGL14.eglGetError()) != EGL14.EGL_SUCCESS) {
            LogUtil.error("GlUtil", "checkEglError  EGL error: 0x" + Integer.toHexString(error));
        }
    }

    /**
     * Checks for GLES20 errors. Throws an exception if an error has been raised.
     */
    public static void checkGlError(String msg) {
        int error;
        // Throws on the first error read, so any further queued errors stay for the next check.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String text = msg + ": glError 0x" + Integer.toHexString(error);
            LogUtil.error("GlUtil",text);
            throw new RuntimeException(text);
        }
    }
}
