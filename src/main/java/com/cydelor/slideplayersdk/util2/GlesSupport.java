package com.cydelor.slideplayersdk.util2;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.cydelor.f.render.GlTextures;
import com.cydelor.gl.egl.GlUtil;

/**
 * GL ES helpers: the device's GL ES version and external (OES) textures for decoded video.
 */
public final class GlesSupport {
    private GlesSupport() {
    }

    public static boolean isGles3Supported(Context context) {
        return GlTextures.supportsGles3(context);
    }

    public static void checkGlError(String op) {
        GlUtil.checkGlError(op);
    }

    public static int createOesTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return textures[0];
    }

    public static void deleteTexture(int textureId) {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
    }
}
