/*
 * Static JNI bindings to the slide player library, loaded once when the class initializes.
 * nCreateSlideEngine returns the engine pointer nptr that the instance calls take first, and
 * nReleaseSlideEngine releases it; nCreateView returns a viewPtr that the per-view calls take as a
 * second pointer for resource loading, visibility, box placement, dynamic text and image or video
 * input. The engine is configured through the setters, driven through the render and seek calls,
 * and read back through the getters.
 */
package com.cydelor.nativeslide;

import android.content.Context;
import android.graphics.Bitmap;

public final class NativeSlideEngine {

    static {
        // A missing library throws UnsatisfiedLinkError when the class first initializes, before
        // any native method here can run.
        System.loadLibrary("SlidePlayer");
    }

    public static native long nCreateSlideEngine(Context context);

    public static native void nReleaseSlideEngine(long nptr);

    // 配置引擎
    public static native void nSetSurfaceSize(long nptr, int width, int height);

    public static native void nSetFrameRate(long nptr, float rate);

    public static native void nSetLifeTime(long nptr, float lifeTime);

    public static native void nSetCallback(long nptr, NativeSlideCallback callback);

    public static native void nSetPreviewSize(long nptr, int width, int height);

    public static native void nSetRecordSize(long nptr, int width, int height);

    /**
     * These three getters read the engine's current position as progress, time index and frame
     * index, each as a float.
     */
    public static native float nGetCurrentProgress(long nptr);

    public static native float nGetCurrentTimeIdx(long nptr);

    public static native float nGetCurrentFrameIdx(long nptr);

    public static native int[] nGetRenderSize(long nptr);

    public static native void nSetRenderDisabled(long nptr, boolean disabled);

    public static native void nShowWatermark(long nptr, boolean isShow);

    public static native void nSetWatermark(long nptr, Bitmap bitmap, float[] padding);

    /**
     * Writes into the caller-supplied yuv array instead of returning a new one, so the caller owns
     * and sizes the buffer.
     */
    public static native void nReadPixelToYUV(long nptr, byte[] yuv, int width, int height);

    /**
     * Static and takes no nptr, so it applies without any engine instance.
     */
    public static native void nSetLogLevel(int level);

    // 全局操作

    public static native void nOperate(long nptr, int type, float val);

    /**
     * Seeks by time, while the nOperate call above takes an operation type code with one float
     * value.
     */
    public static native void nOperateSeekTo(long nptr, float time);

    // GL相关的方法
    public static native void nInitGL(long nptr);

    public static native int nglRender(long nptr);

    public static native void nglDrawToScreen(long nptr, int textureIdx);

    public static native int nglRenderForRecord(long nptr, int textureIdx);

    public static native void nUninitGL(long nptr);

    // CreateView

    public static native long nCreateView(long nptr, int type);

    // 加载资源
    public static native void nLoadSlideCombo(long nptr, long viewPtr, String pkgDir, boolean sync);

    /**
     * The loading calls take a package directory and a sync flag; nLoadGlobalFilters acts on the
     * whole engine and takes no viewPtr.
     */
    public static native void nLoadDyTextRes(long nptr, long viewPtr, String pkgDir, boolean sync);

    public static native void nLoadGlobalFilters(long nptr, String pkgDir, boolean sync);

    // 设置View是否可见
    public static native void nSetVisible(long nptr, long viewPtr, boolean isVisible);

    // 设置画布位置
    public static native void nSetBoxParam(long nptr, long viewPtr, float x, float y, float w, float h, float angle);

    // 设置动态字的生命周期
    public static native void nSetDyTextLifeTime(long nptr, long viewPtr, int startFrame, int stopFrame);

    // 根据名称和类型设置动态字的float值
    public static native void nSetDyTextFloatParam(
            long nptr, long viewPtr, int page, String key, float type, float value);

    // 根据名称和类型设置动态字的String值
    public static native void nSetDyTextStringParam(
            long nptr, long viewPtr, int page, String key, String type, String value);

    // 使用一个名称绑定照片插槽
    public static native void nExchangeImage(long nptr, long viewPtr, String name, String photoPath);

    // 使用一个名称绑定照片插槽
    public static native void nExchangeImageData(long nptr, long viewPtr, String name, Bitmap bitmap);

    // 使用一个名称绑定照片插槽
    public static native void nExchangeImagePixelData(long nptr, long viewPtr, String name,
                                                      byte[] data, int w, int h, int stride, int format, float[] matrix);

    // 使用一个名称绑定照片插槽（Texture）
    public static native void nglExchangeImageTexture(long nptr, long viewPtr, String name,
                                                      int texID, int w, int h, int rotate, int flip, float[] matrix);

    // 添加额外照片
    public static native void nExtraImageData(long nptr, long viewPtr, Bitmap bitmap);

    /**
     * Raw-pixel variant: the bytes come with width, height, stride, a format code and a float
     * matrix, the same arguments as nExchangeImagePixelData.
     */
    public static native void nExtraImagePixelData(long nptr, long viewPtr,
                                                   byte[] data, int w, int h, int stride, int format, float[] matrix);

    // 根据Texture ID添加额外照片
    public static native void nExtraImageTexture(long nptr, long viewPtr,
                                                 int texID, int w, int h, int rotate, int flip, float[] matrix);


    /**
     * Feeds one NV21 video frame with its width and height into the given view.
     */
    public static native void nGLSetVideoDataNv21(long nptr, long viewPtr, byte[] frame, int width, int height);

    /**
     * Texture variant of the video input, taking the same texture, size, rotate, flip and matrix
     * arguments as nglExchangeImageTexture.
     */
    public static native void nGLSetVideoTexture(long nptr, long viewPtr,
                                                 int texID, int w, int h, int rotate, int flip, float[] matrix);


    /**
     * Sets the view's region of interest from an x and y offset, a scale and a zoom.
     */
    public static native void nSetViewROI(long nptr, long viewPtr, float offset_x, float offset_y, float scale, float zoom);



}
