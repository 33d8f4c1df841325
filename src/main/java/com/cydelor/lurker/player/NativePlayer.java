/*
 * Wraps a native rendering and effects engine. The constructor obtains an engine from native code
 * and keeps the returned long as engineHandle. Every public method forwards its arguments to a
 * static native method of the same name, with that handle added in front. The static initializer
 * loads the native libraries when the class is first used, before any constructor runs. Only
 * destroy looks at the handle: it releases the engine once and zeroes the field, while the other
 * wrappers forward whatever value the field holds.
 */
package com.cydelor.lurker.player;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.f.effect.EffectItem;
import com.cydelor.f.effect.EffectOptions;
import com.cydelor.f.face.FaceParams;
import com.cydelor.f.groupscene.SceneHandle;
import com.cydelor.f.sticker.StickerHandle;

public class NativePlayer {
    /**
     * Catches both Exception and UnsatisfiedLinkError and only prints the stack trace, so a
     * library that fails to load does not stop class initialisation; a native method left unlinked
     * then throws UnsatisfiedLinkError when it is called.
     */
    private static void loadLibrary(String libraryName) {
        try {
            System.loadLibrary(libraryName);
        } catch (Exception | UnsatisfiedLinkError exception) {
            exception.printStackTrace();
        }
    }

    /**
     * The natives are static and take the engine as an explicit long, so one JNI symbol per name
     * serves every instance; the public wrappers reuse the names and Java picks the native
     * overload by the extra leading long, as in setLogLevel(int) calling setLogLevel(long, int).
     */
    private static native long createEngine(Context context, boolean shareEGLContext, int externalTexId);

    private static native int createTool(long handle, int type);

    private static native void destroyEngine(long handle);

    /**
     * The returned array's length and contents are set by native code; getProcSize hands it back
     * unchanged.
     */
    private static native int[] getProcSize(long handle);

    private static native void gl_ReadPixelsToBitmap(long handle, Bitmap bitmap);

    private static native int gl_drawContent(long handle);

    private static native void gl_drawToScreen(long handle);

    private static native void gl_init(long handle);

    private static native void gl_preProcess(long handle);

    /**
     * Java makes no length or null checks on these face arrays; whatever the caller builds is what
     * the native side receives.
     */
    private static native void procFaceInfo(long handle, int resWidth, int[] faceIds, int faceOrientation, float[] rects, float[] landmarks, float[] landmarks2, float[] landmarks3D, float[] pupilPositions, float[] eulerAngle, long timestamp, float[] blinkHappinessConfidence);

    private static native void procTrackHair(long handle, int type, byte[] pixels, int width, int height, float[] points);

    private static native void registerHandle(long handle, int tool, Context context, String faceModelPath, boolean isStabilized);

    private static native void setBrightNess(long handle, int tool, float strength);

    private static native void setCameraData(long handle, byte[] yArray, int width, int height, int color, boolean format);

    private static native void setCameraParam(long handle, int msgId, boolean replace);

    private static native void setCameraSize(long handle, int width, int height);

    private static native void setCameraTexture(long handle, int textureId, boolean isOES);

    private static native void setCaptureFilpX(long handle, boolean localFilp);

    private static native void setClipROI(long handle, int x, int y, int width, int height);

    private static native void setContentSize(long handle, int width, int height);

    private static native void setFilterStrength(long handle, int tool, float strength);

    private static native void setFrameTime(long handle, long timestamp);

    private static native void setGroupSceneCallback(long handle, int index, SceneHandle sceneHandle);

    private static native void setLogLevel(long handle, int level);

    private static native void setMaskAlpha(long handle, int tool, float maskAlpha);

    private static native void setMaskBrush(long handle, int tool, String maskName, boolean param1);

    private static native void setNormalizedFaceInfo(long handle, FaceParams faceParams);

    private static native void setOverlayCallback(long handle, int type, EffectItem effectItem);

    private static native void setOverlayShowIndex(long handle, int tool, long currentFrame);

    private static native void setParamAmbience(long handle, int tool, float rotate, float scale, float transX, float transY);

    private static native void setParamBackground(long handle, int tool, int startIndex, int endIndex);

    private static native void setParamBeautyGPU(long handle, int tool, float beautyStrength, float whiteStrength);

    private static native void setParamBlurAlphaMix(long handle, int tool, float blurRadius);

    private static native void setParamBulge(long handle, int tool, float protrudedPart, float stretchHammerTuning, float strength, float bulgeFactor);

    private static native void setParamColorAdjust(long handle, int tool, int adjustType, float adjustValue);

    private static native void setParamDeform(long handle, int tool, boolean enabled, int action, int type, float radius, float centerX, float centerY);

    private static native void setParamDistort(long handle, int tool, float scale, float[] matrix);

    private static native void setParamFaceTune(long handle, int actionType, float[] x, float[] y);

    private static native void setParamFitness(long handle, int tool, float alpha, float[] vertexCorners);

    private static native void setParamGlitter(long handle, int tool, float red, float green, float blue);

    private static native void setParamGpuFacialShape(long handle, int tool, int faceSmallLevel, int eyeEnlargeLevel, int eyeSlantLevel, int faceShortLevel, int noseNarrowLevel, int noseLongLevel, int foreHeadLevel, int mouthSizeLevel, int smileLevel);

    private static native void setParamHairColor(long handle, int tool, float alpha, Bitmap bitmap);

    private static native void setParamHalfStretch(long handle, int tool, int value);

    private static native void setParamMakeup(long handle, int tool, int type, float scale, String label, boolean resUpdate, boolean encrypt, int left, int top, int width, int height);

    private static native void setParamMaskBrush(long handle, int tool, boolean enabled, int action, float size, float alpha, float centerX, float centerY);

    private static native void setParamNewFitness(long handle, int tool, float alpha, float[] vertexCorners, int mode, boolean enabled);

    private static native void setParamTaller(long handle, int tool, float defaultPersonalityScale, float personalityScaleRange, float standardHeadBodyRatio);

    private static native void setParamTransition(long handle, int tool, int shapeType, int action, float centerX, float centerY, float rotate, float innerRadius, float diffRadius, float strength);

    private static native void setRenderScaleType(long handle, int value);

    private static native void setResource(long handle, int tool, String resourcePath, boolean isXOR, boolean isEncrypt);

    private static native void setResource2(long handle, int tool, String resourcePath, String extraPath, boolean isXOR, boolean isEncrypt);

    private static native void setResourceTex(long handle, int tool, int textureId, int width, int height, boolean canMirror);

    private static native void setScreenBgColor(long handle, int color);

    private static native void setSrcImage(long handle, int textureId, int width, int height);

    private static native void setSrcType(long handle, int type);

    private static native void setStkCallback(long handle, int eventId, StickerHandle stickerHandle);

    private static native void setStkPlayPause(long handle, int tool, boolean isPause);

    /**
     * tracks is a two-dimensional Java array, so each row is its own object and rows may differ in
     * length.
     */
    private static native void setStkShowIndex(long handle, int tool, int[][] tracks);

    private static native void setSurfaceROI(long handle, int x, int y, int width, int height);

    private static native void setToolStep(long handle, int effectId, boolean isToolStep);

    private static native void setVideoOverlayProvider(long handle, int id, EffectOptions effectOptions);

    private static native int useTool(long handle, int toolHandle);

    /**
     * Opaque value from createEngine; the Java code only compares it with 0, in destroy.
     */
    private long engineHandle;

    // native libraries the engine depends on, loaded in order
    static {
        // Each loadLibrary call catches its own failure, so a name that fails to load still lets
        // the later names be attempted.
        loadLibrary("z");
        loadLibrary("bzlibpng");
        loadLibrary("beautytune1");
        loadLibrary("glbeauty");
        loadLibrary("Halloween");
        loadLibrary("glfaceaging");
        loadLibrary("Lurker");
    }

    /**
     * The static initializer has already run by this point, so createEngine is linked unless its
     * library failed to load.
     */
    public NativePlayer(Context context, boolean shareEGLContext, int externalTexId) {
        this.engineHandle = createEngine(context, shareEGLContext, externalTexId);
    }

    public void setLogLevel(int level) {
        setLogLevel(this.engineHandle, level);
    }

    public void setOverlayCallback(int type, EffectItem item) {
        setOverlayCallback(this.engineHandle, type, item);
    }

    public void setOverlayShowIndex(int tool, long currentFrame) {
        setOverlayShowIndex(this.engineHandle, tool, currentFrame);
    }

    /**
     * Zeroing after destroyEngine turns a second call into a no-op instead of destroying the same
     * engine twice; a zero from createEngine is likewise treated as nothing to destroy.
     */
    public void destroy() {
        if (this.engineHandle != 0) {
            destroyEngine(this.engineHandle);
            this.engineHandle = 0;
        }
    }

    /**
     * Java keeps no record of created tools; the returned int is held only by the caller.
     */
    public int createTool(int type) {
        return createTool(this.engineHandle, type);
    }

    public int useTool(int toolHandle) {
        return useTool(this.engineHandle, toolHandle);
    }

    public void setRenderScaleType(int value) {
        setRenderScaleType(this.engineHandle, value);
    }

    public void setScreenBgColor(int color) {
        setScreenBgColor(this.engineHandle, color);
    }

    /**
     * initGl, drawContent, drawToScreen and preProcess map onto the gl_-prefixed natives; only
     * drawContent returns a value, passed back unchanged.
     */
    public void initGl() {
        gl_init(this.engineHandle);
    }

    public int drawContent() {
        return gl_drawContent(this.engineHandle);
    }

    public void drawToScreen() {
        gl_drawToScreen(this.engineHandle);
    }

    public void preProcess() {
        gl_preProcess(this.engineHandle);
    }

    public void setContentSize(int width, int height) {
        setContentSize(this.engineHandle, width, height);
    }

    public void setSrcType(int type) {
        setSrcType(this.engineHandle, type);
    }

    public void setSurfaceROI(int x, int y, int width, int height) {
        setSurfaceROI(this.engineHandle, x, y, width, height);
    }

    public void setClipROI(int x, int y, int width, int height) {
        setClipROI(this.engineHandle, x, y, width, height);
    }

    public void setSrcImage(int textureId, int width, int height) {
        setSrcImage(this.engineHandle, textureId, width, height);
    }

    public void setCameraTexture(int textureId, boolean isOES) {
        setCameraTexture(this.engineHandle, textureId, isOES);
    }

    /**
     * Forwards all eleven arguments in the same order, passing the caller's own array objects
     * rather than copies.
     */
    public void procFaceInfo(int resWidth, int[] faceIds, int faceOrientation, float[] rects, float[] landmarks, float[] landmarks2
            , float[] landmarks3D, float[] pupilPositions, float[] eulerAngle, long timestamp, float[] blinkHappinessConfidence) {
        procFaceInfo(this.engineHandle, resWidth, faceIds, faceOrientation, rects, landmarks, landmarks2, landmarks3D,
                pupilPositions, eulerAngle, timestamp, blinkHappinessConfidence);
    }

    /**
     * pixels and points are passed on with width and height; nothing here checks that pixels is
     * large enough for those sizes.
     */
    public void procTrackHair(int type, byte[] pixels, int width, int height, float[] points) {
        procTrackHair(this.engineHandle, type, pixels, width, height, points);
    }

    public void registerHandle(int tool, Context context, String faceModelPath, boolean isStabilized) {
        registerHandle(this.engineHandle, tool, context, faceModelPath, isStabilized);
    }

    /**
     * Makes a new native call every time; the size is not cached on the Java side.
     */
    public int[] getProcSize() {
        return getProcSize(this.engineHandle);
    }

    /**
     * Callback objects such as StickerHandle, SceneHandle, EffectItem and EffectOptions are handed
     * to native code as they are; this class keeps no reference to them.
     */
    public void setStkCallback(int eventId, StickerHandle stickerHandle) {
        setStkCallback(this.engineHandle, eventId, stickerHandle);
    }

    public void setStkShowIndex(int tool, int[][] tracks) {
        setStkShowIndex(this.engineHandle, tool, tracks);
    }

    public void setStkPlayPause(int tool, boolean isPause) {
        setStkPlayPause(this.engineHandle, tool, isPause);
    }

    public void setGroupSceneCallback(int index, SceneHandle sceneHandle) {
        setGroupSceneCallback(this.engineHandle, index, sceneHandle);
    }

    public void setParamMakeup(int tool, int type, float scale, String label, boolean resUpdate, boolean encrypt, int left
            , int top, int width, int height) {
        setParamMakeup(this.engineHandle, tool, type, scale, label, resUpdate, encrypt, left, top, width,
                height);
    }

    public void setParamTransition(int tool, int shapeType, int action, float centerX, float centerY, float rotate, float innerRadius,
                                    float diffRadius, float strength) {
        setParamTransition(this.engineHandle, tool, shapeType, action, centerX, centerY, rotate, innerRadius, diffRadius, strength);
    }

    public void setResourceTex(int tool, int textureId, int width, int height, boolean canMirror) {
        setResourceTex(this.engineHandle, tool, textureId, width, height, canMirror);
    }

    public void setFrameTime(long timestamp) {
        setFrameTime(this.engineHandle, timestamp);
    }

    /**
     * The nine level ints are forwarded in declared order, so swapping two at a call site still
     * compiles and reaches the native side unnoticed.
     */
    public void setParamGpuFacialShape(int tool, int faceSmallLevel, int eyeEnlargeLevel, int eyeSlantLevel, int faceShortLevel, int noseNarrowLevel
            , int noseLongLevel, int foreHeadLevel, int mouthSizeLevel, int smileLevel) {
        setParamGpuFacialShape(this.engineHandle, tool, faceSmallLevel, eyeEnlargeLevel, eyeSlantLevel, faceShortLevel, noseNarrowLevel, noseLongLevel,
                foreHeadLevel, mouthSizeLevel, smileLevel);
    }

    public void setNormalizedFaceInfo(FaceParams faceParams) {
        setNormalizedFaceInfo(this.engineHandle, faceParams);
    }

    public void setParamAmbience(int tool, float rotate, float scale, float transX, float transY) {
        setParamAmbience(this.engineHandle, tool, rotate, scale, transX, transY);
    }

    public void setParamDeform(int tool, boolean enabled, int action, int type, float radius, float centerX, float centerY) {
        setParamDeform(this.engineHandle, tool, enabled, action, type, radius, centerX, centerY);
    }

    public void setParamBackground(int tool, int startIndex, int endIndex) {
        setParamBackground(this.engineHandle, tool, startIndex, endIndex);
    }

    public void setParamColorAdjust(int tool, int adjustType, float adjustValue) {
        setParamColorAdjust(this.engineHandle, tool, adjustType, adjustValue);
    }

    public void setParamBeautyGPU(int tool, float beautyStrength, float whiteStrength) {
        setParamBeautyGPU(this.engineHandle, tool, beautyStrength, whiteStrength);
    }

    public void setVideoOverlayProvider(int id, EffectOptions option) {
        setVideoOverlayProvider(this.engineHandle, id, option);
    }

    public void setToolStep(int effectId, boolean isToolStep) {
        setToolStep(this.engineHandle, effectId, isToolStep);
    }

    public void setResource(int tool, String resourcePath, boolean isXOR, boolean isEncrypt) {
        setResource(this.engineHandle, tool, resourcePath, isXOR, isEncrypt);
    }

    /**
     * Differs from setResource only by the extra path string it forwards; both pass the two
     * boolean flags through untouched.
     */
    public void setResource2(int tool, String resourcePath, String extraPath, boolean isXOR, boolean isEncrypt) {
        setResource2(this.engineHandle, tool, resourcePath, extraPath, isXOR, isEncrypt);
    }

    public void setParamTaller(int tool, float defaultPersonalityScale, float personalityScaleRange, float standardHeadBodyRatio) {
        setParamTaller(this.engineHandle, tool, defaultPersonalityScale, personalityScaleRange, standardHeadBodyRatio);
    }

    public void setParamBulge(int tool, float protrudedPart, float stretchHammerTuning, float strength, float bulgeFactor) {
        setParamBulge(this.engineHandle, tool, protrudedPart, stretchHammerTuning, strength, bulgeFactor);
    }

    public void setParamGlitter(int tool, float red, float green, float blue) {
        setParamGlitter(this.engineHandle, tool, red, green, blue);
    }

    public void setParamMaskBrush(int tool, boolean enabled, int action, float size, float alpha, float centerX,
            float centerY) {
        setParamMaskBrush(this.engineHandle, tool, enabled, action, size, alpha, centerX, centerY);
    }

    public void setParamBlurAlphaMix(int tool, float blurRadius) {
        setParamBlurAlphaMix(this.engineHandle, tool, blurRadius);
    }

    public void setMaskAlpha(int tool, float maskAlpha) {
        setMaskAlpha(this.engineHandle, tool, maskAlpha);
    }

    /**
     * x and y are separate arrays forwarded as they are; nothing here checks that their lengths
     * match.
     */
    public void setParamFaceTune(int actionType, float[] x, float[] y) {
        setParamFaceTune(this.engineHandle, actionType, x, y);
    }

    public void setParamDistort(int tool, float scale, float[] matrix) {
        setParamDistort(this.engineHandle, tool, scale, matrix);
    }

    /**
     * Takes the same alpha and vertexCorners as setParamFitness plus mode and enabled, but reaches
     * a separate native method.
     */
    public void setParamNewFitness(int tool, float alpha, float[] vertexCorners, int mode, boolean enabled
    ) {
        setParamNewFitness(this.engineHandle, tool, alpha, vertexCorners, mode, enabled);
    }

    public void setParamFitness(int tool, float alpha, float[] vertexCorners) {
        setParamFitness(this.engineHandle, tool, alpha, vertexCorners);
    }

    public void setFilterStrength(int tool, float strength) {
        setFilterStrength(this.engineHandle, tool, strength);
    }

    public void setBrightNess(int tool, float strength) {
        setBrightNess(this.engineHandle, tool, strength);
    }

    public void setParamHalfStretch(int tool, int value) {
        setParamHalfStretch(this.engineHandle, tool, value);
    }

    public void setMaskBrush(int tool, String maskName, boolean param1) {
        setMaskBrush(this.engineHandle, tool, maskName, param1);
    }

    public void setCameraSize(int width, int height) {
        setCameraSize(this.engineHandle, width, height);
    }

    public void setCameraParam(int msgId, boolean replace) {
        setCameraParam(this.engineHandle, msgId, replace);
    }

    /**
     * yArray is passed as the caller's array together with width, height, an int color and a
     * boolean format; no Java-side check ties its length to width and height.
     */
    public void setCameraData(byte[] yArray, int width, int height, int color, boolean format) {
        setCameraData(this.engineHandle, yArray, width, height, color, format);
    }

    public void setCaptureFilpX(boolean localFilp) {
        setCaptureFilpX(this.engineHandle, localFilp);
    }

    /**
     * The caller supplies the Bitmap; this method allocates nothing and returns void, so that
     * Bitmap is the only Java object given to the native read.
     */
    public void readPixelsToBitmap(Bitmap bmp) {
        gl_ReadPixelsToBitmap(this.engineHandle, bmp);
    }

    public void setParamHairColor(int tool, float alpha, Bitmap bitmap) {
        setParamHairColor(this.engineHandle, tool, alpha, bitmap);
    }

}
