package com.cydelor.lurker.player;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.f.effect.EffectItem;
import com.cydelor.f.effect.EffectOptions;
import com.cydelor.f.face.FaceParams;
import com.cydelor.f.groupscene.SceneHandle;
import com.cydelor.f.sticker.StickerHandle;

public class NativePlayer {
    private static void loadLibrary(String libraryName) {
        try {
            System.loadLibrary(libraryName);
        } catch (Exception | UnsatisfiedLinkError exception) {
            exception.printStackTrace();
        }
    }

    private static native long createEngine(Context context, boolean shareEGLContext, int externalTexId);

    private static native int createTool(long handle, int type);

    private static native void destroyEngine(long handle);

    private static native int[] getProcSize(long handle);

    private static native void gl_ReadPixelsToBitmap(long handle, Bitmap bitmap);

    private static native int gl_drawContent(long handle);

    private static native void gl_drawToScreen(long handle);

    private static native void gl_init(long handle);

    private static native void gl_preProcess(long handle);

    private static native void procFaceInfo(long handle, int resWidth, int[] faceIds, int faceOrientation, float[] rects, float[] landmarks, float[] landmarks2, float[] landmarks3D, float[] pupilPositions, float[] eulerAngle, long timestamp, float[] blinkHappinessConfidence);

    private static native void procTrackHair(long handle, int width, byte[] yuv, int yuvLength, int yuvA, float[] nv21);

    private static native void registerHandle(long handle, int eventId, Context context, String faceModelPath, boolean isStabilized);

    private static native void setBrightNess(long handle, int filter, float filterType);

    private static native void setCameraData(long handle, byte[] yArray, int width, int height, int color, boolean format);

    private static native void setCameraParam(long handle, int msgId, boolean replace);

    private static native void setCameraSize(long handle, int width, int height);

    private static native void setCameraTexture(long handle, int index, boolean isTextureCopied);

    private static native void setCaptureFilpX(long handle, boolean localFilp);

    private static native void setClipROI(long handle, int x, int y, int width, int height);

    private static native void setContentSize(long handle, int width, int height);

    private static native void setFilterStrength(long handle, int filterType, float weight);

    private static native void setFrameTime(long handle, long timestamp);

    private static native void setGroupSceneCallback(long handle, int index, SceneHandle sceneHandle);

    private static native void setLogLevel(long handle, int level);

    private static native void setMaskAlpha(long handle, int tuningType, float maskAlpha);

    private static native void setMaskBrush(long handle, int tuningType, String maskName, boolean param1);

    private static native void setNormalizedFaceInfo(long handle, FaceParams faceParams);

    private static native void setOverlayCallback(long handle, int type, EffectItem effectItem);

    private static native void setOverlayShowIndex(long handle, int index, long currentFrame);

    private static native void setParamAmbience(long handle, int styleA, float angleDelta, float factorA, float factorB, float shiftFactor);

    private static native void setParamBackground(long handle, int type, int leftIndex, int rightIndex);

    private static native void setParamBeautyGPU(long handle, int skinSmoothLevel, float skinWhiteLevel, float sharpLevel);

    private static native void setParamBlurAlphaMix(long handle, int tuningIndex, float factor);

    private static native void setParamBulge(long handle, int tuningAngle, float protrudedPart, float stretchHammerTuning, float strength, float bulgeFactor);

    private static native void setParamColorAdjust(long handle, int adjustAngle, int chroma, float brightness);

    private static native void setParamDeform(long handle, int tuningAngle, boolean beautyEnabled, int styleB, int tuningApproach, float posX, float posY, float strength);

    private static native void setParamDistort(long handle, int newPropagandaType, float weight, float[] nativeSize);

    private static native void setParamFaceTune(long handle, int actionType, float[] x, float[] y);

    private static native void setParamFitness(long handle, int sex, float thin, float[] prop);

    private static native void setParamGlitter(long handle, int tuningTypeA, float posX, float posY, float scaleDown);

    private static native void setParamGpuFacialShape(long handle, int autoFlag, int contourPtsSize, int keyPtsSize, int facialParamsSize, int manualFlagA, int manualFlagB, int manualFlagC, int manualFlagD, int manualFlagE, int manualFlagF);

    private static native void setParamHairColor(long handle, int color, float param1, Bitmap bitmap);

    private static native void setParamHalfStretch(long handle, int zoomCase, int tuningType);

    private static native void setParamMakeup(long handle, int index, int width, float height, String landmarkPath, boolean isDeviceSupport, boolean canLandmarkRead, int canHdRead, int alphaType, int mouthOpen, int cookie);

    private static native void setParamMaskBrush(long handle, int tuningTypeA, boolean isFaceModel, int brushType, float weight, float trueColorMode, float resBrushIndex, float tuningModeA);

    private static native void setParamNewFitness(long handle, int autoFaceLiftingAndWithoutLandmark, float one, float[] idxAndWeight, int idxAndWeightSize, boolean multiEffect);

    private static native void setParamTaller(long handle, int personalityScaleStyle, float defaultPersonalityScale, float personalityScaleRange, float standardHeadBodyRatio);

    private static native void setParamTransition(long handle, int direction, int progress, int totalDuration, float baseX, float baseY, float angle, float scale, float progressRatio, float maxOffsetX);

    private static native void setRenderScaleType(long handle, int value);

    private static native void setResource(long handle, int version, String resourcePath, boolean isXOR, boolean groupScene);

    private static native void setResource2(long handle, int version, String resourcePath, String resourcePath2, boolean isXOR, boolean groupScene);

    private static native void setResourceTex(long handle, int progress, int totalDuration, int width, int height, boolean canMirror);

    private static native void setScreenBgColor(long handle, int color);

    private static native void setSrcImage(long handle, int srcType, int format, int id);

    private static native void setSrcType(long handle, int type);

    private static native void setStkCallback(long handle, int eventId, StickerHandle stickerHandle);

    private static native void setStkPlayPause(long handle, int index, boolean isPause);

    private static native void setStkShowIndex(long handle, int index, int[][] params);

    private static native void setSurfaceROI(long handle, int x, int y, int width, int height);

    private static native void setToolStep(long handle, int effectId, boolean isToolStep);

    private static native void setVideoOverlayProvider(long handle, int id, EffectOptions effectOptions);

    private static native int useTool(long handle, int toolHandle);

    private long engineHandle;

    // native libraries the engine depends on, loaded in order
    static {
        loadLibrary("z");
        loadLibrary("bzlibpng");
        loadLibrary("beautytune1");
        loadLibrary("glbeauty");
        loadLibrary("Halloween");
        loadLibrary("glfaceaging");
        loadLibrary("Lurker");
    }

    public NativePlayer(Context context, boolean shareEGLContentd, int externalTexId) {
        this.engineHandle = createEngine(context, shareEGLContentd, externalTexId);
    }

    public void setLogLevel(int level) {
        setLogLevel(this.engineHandle, level);
    }

    public void setOverlayCallback(int type, EffectItem item) {
        setOverlayCallback(this.engineHandle, type, item);
    }

    public void setOverlayShowIndex(int index, long currentFrame) {
        setOverlayShowIndex(this.engineHandle, index, currentFrame);
    }

    public void destroy() {
        if (this.engineHandle != 0) {
            destroyEngine(this.engineHandle);
            this.engineHandle = 0;
        }
    }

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

    public void setSrcImage(int srcType, int format, int id) {
        setSrcImage(this.engineHandle, srcType, format, id);
    }

    public void setCameraTexture(int index, boolean isTextureCopied) {
        setCameraTexture(this.engineHandle, index, isTextureCopied);
    }

    public void procFaceInfo(int resWidth, int[] faceIds, int faceOrientation, float[] rects, float[] landmarks, float[] landmarks2
            , float[] landmarks3D, float[] pupilPositions, float[] eulerAngle, long timestamp, float[] blinkHappinessConfidence) {
        procFaceInfo(this.engineHandle, resWidth, faceIds, faceOrientation, rects, landmarks, landmarks2, landmarks3D,
                pupilPositions, eulerAngle, timestamp, blinkHappinessConfidence);
    }

    public void procTrackHair(int width, byte[] yuv, int yuvLength, int yuvA, float[] nv21) {
        procTrackHair(this.engineHandle, width, yuv, yuvLength, yuvA, nv21);
    }

    public void registerHandle(int eventId, Context context, String faceModelPath, boolean isStabilized) {
        registerHandle(this.engineHandle, eventId, context, faceModelPath, isStabilized);
    }

    public int[] getProcSize() {
        return getProcSize(this.engineHandle);
    }

    public void setStkCallback(int eventId, StickerHandle stickerHandle) {
        setStkCallback(this.engineHandle, eventId, stickerHandle);
    }

    public void setStkShowIndex(int index, int[][] params) {
        setStkShowIndex(this.engineHandle, index, params);
    }

    public void setStkPlayPause(int index, boolean isPause) {
        setStkPlayPause(this.engineHandle, index, isPause);
    }

    public void setGroupSceneCallback(int index, SceneHandle sceneHandle) {
        setGroupSceneCallback(this.engineHandle, index, sceneHandle);
    }

    public void setParamMakeup(int index, int width, float height, String landmarkPath, boolean isDeviceSupport, boolean canLandmarkRead, int canHdRead
            , int alphaType, int mouthOpen, int cookie) {
        setParamMakeup(this.engineHandle, index, width, height, landmarkPath, isDeviceSupport, canLandmarkRead, canHdRead, alphaType, mouthOpen,
                cookie);
    }

    public void setParamTransition(int direction, int progress, int totalDuration, float baseX, float baseY, float angle, float scale,
                                    float progressRatio, float maxOffsetX) {
        setParamTransition(this.engineHandle, direction, progress, totalDuration, baseX, baseY, angle, scale, progressRatio, maxOffsetX);
    }

    public void setResourceTex(int progress, int totalDuration, int width, int height, boolean canMirror) {
        setResourceTex(this.engineHandle, progress, totalDuration, width, height, canMirror);
    }

    public void setFrameTime(long timestamp) {
        setFrameTime(this.engineHandle, timestamp);
    }

    public void setParamGpuFacialShape(int autoFlag, int contourPtsSize, int keyPtsSize, int facialParamsSize, int manualFlagA, int manualFlagB
            , int manualFlagC, int manualFlagD, int manualFlagE, int manualFlagF) {
        setParamGpuFacialShape(this.engineHandle, autoFlag, contourPtsSize, keyPtsSize, facialParamsSize, manualFlagA, manualFlagB, manualFlagC,
                manualFlagD, manualFlagE, manualFlagF);
    }

    public void setNormalizedFaceInfo(FaceParams faceParams) {
        setNormalizedFaceInfo(this.engineHandle, faceParams);
    }

    public void setParamAmbience(int styleA, float angleDelta, float factorA, float factorB, float shiftFactor) {
        setParamAmbience(this.engineHandle, styleA, angleDelta, factorA, factorB, shiftFactor);
    }

    public void setParamDeform(int tuningAngle, boolean beautyEnabled, int styleB, int tuningApproach, float posX, float posY, float strength) {
        setParamDeform(this.engineHandle, tuningAngle, beautyEnabled, styleB, tuningApproach, posX, posY, strength);
    }

    public void setParamBackground(int type, int leftIndex, int rightIndex) {
        setParamBackground(this.engineHandle, type, leftIndex, rightIndex);
    }

    public void setParamColorAdjust(int adjustAngle, int chroma, float brightness) {
        setParamColorAdjust(this.engineHandle, adjustAngle, chroma, brightness);
    }

    public void setParamBeautyGPU(int skinSmoothLevel, float skinWhiteLevel, float sharpLevel) {
        setParamBeautyGPU(this.engineHandle, skinSmoothLevel, skinWhiteLevel, sharpLevel);
    }

    public void setVideoOverlayProvider(int id, EffectOptions option) {
        setVideoOverlayProvider(this.engineHandle, id, option);
    }

    public void setToolStep(int effectId, boolean isToolStep) {
        setToolStep(this.engineHandle, effectId, isToolStep);
    }

    public void setResource(int version, String resourcePath, boolean isXOR, boolean groupScene) {
        setResource(this.engineHandle, version, resourcePath, isXOR, groupScene);
    }

    public void setResource2(int version, String resourcePath, String resourcePath2, boolean isXOR, boolean groupScene) {
        setResource2(this.engineHandle, version, resourcePath, resourcePath2, isXOR, groupScene);
    }

    public void setParamTaller(int personalityScaleStyle, float defaultPersonalityScale, float personalityScaleRange, float standardHeadBodyRatio) {
        setParamTaller(this.engineHandle, personalityScaleStyle, defaultPersonalityScale, personalityScaleRange, standardHeadBodyRatio);
    }

    public void setParamBulge(int tuningAngle, float protrudedPart, float stretchHammerTuning, float strength, float bulgeFactor) {
        setParamBulge(this.engineHandle, tuningAngle, protrudedPart, stretchHammerTuning, strength, bulgeFactor);
    }

    public void setParamGlitter(int tuningTypeA, float posX, float posY, float scaleDown) {
        setParamGlitter(this.engineHandle, tuningTypeA, posX, posY, scaleDown);
    }

    public void setParamMaskBrush(int tuningTypeA, boolean isFaceModel, int brushType, float weight, float trueColorMode, float resBrushIndex,
            float tuningModeA) {
        setParamMaskBrush(this.engineHandle, tuningTypeA, isFaceModel, brushType, weight, trueColorMode, resBrushIndex, tuningModeA);
    }

    public void setParamBlurAlphaMix(int tuningIndex, float factor) {
        setParamBlurAlphaMix(this.engineHandle, tuningIndex, factor);
    }

    public void setMaskAlpha(int tuningType, float maskAlpha) {
        setMaskAlpha(this.engineHandle, tuningType, maskAlpha);
    }

    public void setParamFaceTune(int actionType, float[] x, float[] y) {
        setParamFaceTune(this.engineHandle, actionType, x, y);
    }

    public void setParamDistort(int newPropagandaType, float weight, float[] nativeSize) {
        setParamDistort(this.engineHandle, newPropagandaType, weight, nativeSize);
    }

    public void setParamNewFitness(int autoFaceLiftingAndWithoutLandmark, float one, float[] idxAndWeight, int idxAndWeightSize, boolean multiEffect
    ) {
        setParamNewFitness(this.engineHandle, autoFaceLiftingAndWithoutLandmark, one, idxAndWeight, idxAndWeightSize, multiEffect);
    }

    public void setParamFitness(int sex, float thin, float[] prop) {
        setParamFitness(this.engineHandle, sex, thin, prop);
    }

    public void setFilterStrength(int filterType, float weight) {
        setFilterStrength(this.engineHandle, filterType, weight);
    }

    public void setBrightNess(int filter, float filterType) {
        setBrightNess(this.engineHandle, filter, filterType);
    }

    public void setParamHalfStretch(int zoomCase, int tuningType) {
        setParamHalfStretch(this.engineHandle, zoomCase, tuningType);
    }

    public void setMaskBrush(int tuningType, String maskName, boolean param1) {
        setMaskBrush(this.engineHandle, tuningType, maskName, param1);
    }

    public void setCameraSize(int width, int height) {
        setCameraSize(this.engineHandle, width, height);
    }

    public void setCameraParam(int msgId, boolean replace) {
        setCameraParam(this.engineHandle, msgId, replace);
    }

    public void setCameraData(byte[] yArray, int width, int height, int color, boolean format) {
        setCameraData(this.engineHandle, yArray, width, height, color, format);
    }

    public void setCaptureFilpX(boolean localFilp) {
        setCaptureFilpX(this.engineHandle, localFilp);
    }

    public void readPixelsToBitmap(Bitmap bmp) {
        gl_ReadPixelsToBitmap(this.engineHandle, bmp);
    }

    public void setParamHairColor(int color, float param1, Bitmap bitmap) {
        setParamHairColor(this.engineHandle, color, param1, bitmap);
    }

}
