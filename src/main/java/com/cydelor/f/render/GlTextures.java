package com.cydelor.f.render;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.SparseArray;

/**
 * GL texture helpers of the render views. Each texture's bitmap is kept by id as long as the
 * texture lives (the native renderer stand-in reads its frames from there).
 */
public class GlTextures {
    public static final int noTexture = -1;
    public static final int defaultTexture = 0;

    static final SparseArray<Bitmap> bitmaps = new SparseArray<>();

    public static boolean supportsGles3(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
    }

    public static int loadTexture(Bitmap bitmap) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        uploadBitmap(bitmap, textures[0]);
        return textures[0];
    }

    /** Loads the bitmap and, when recycle is set, recycles it. */
    public static int loadTextureRecycling(Bitmap bitmap, boolean recycle) {
        int texture = loadTexture(bitmap);
        if (recycle) {
            bitmap.recycle();
        }
        return texture;
    }

    public static void uploadBitmap(Bitmap bitmap, int texture) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        synchronized (bitmaps) {
            bitmaps.put(texture, bitmap.copy(Bitmap.Config.ARGB_8888, false));
        }
    }

    public static boolean isTexture(int texture) {
        return GLES20.glIsTexture(texture);
    }

    public static void deleteTexture(int texture) {
        GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        synchronized (bitmaps) {
            bitmaps.remove(texture);
        }
    }
}
