/*
 * Abstract GLTextureView that is its own renderer and owns a NativePlayer plus an engine built
 * from it by the subclass. Most setters forward straight to the player or the engine; mask alpha,
 * tool step and bitmap readback are queued onto the GL thread instead. onSurfaceCreated raises
 * surfaceReady under surfaceLock and wakes waiters, and drawBitmap blocks on that lock until then.
 * onSurfaceChanged records the surface size, and this class leaves onDrawFrame empty.
 */
package com.cydelor.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.cydelor.effect.apply.BaseRenderEngine;
import com.cydelor.slideplayersdk.view.GLTextureView;
import com.cydelor.f.callback.OnColorListener;
import com.cydelor.f.callback.OnDimensionListener;
import com.cydelor.f.callback.OnToggleListener;
import com.cydelor.f.face.FaceParams;
import com.cydelor.f.groupscene.GroupSceneManager;
import com.cydelor.f.effect.EffectManager;
import com.cydelor.f.effect.EffectOptions;
import com.cydelor.f.render.GlTextures;
import com.cydelor.f.sticker.StickerManager;
import com.cydelor.lurker.player.NativePlayer;
import com.cydelor.render.constant.ScaleType;
import com.cydelor.render.param.FaceInfo;
import com.cydelor.render.param.ParamBase;
import com.cydelor.render.param.ParamNormalizedFace;
import com.cydelor.render.param.ParamRawFrame;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class RenderSurfaceBase<RenderEngine extends BaseRenderEngine> extends GLTextureView implements GLTextureView.Renderer {
    // 渲染引擎
    protected RenderEngine engine;

    protected final NativePlayer player;

    protected boolean debugMode = false;

    protected int renderBgColor = Color.TRANSPARENT;

    /**
     * Written on the GL thread and read on callers' threads, hence volatile; the wait and notify
     * on it go through surfaceLock.
     */
    protected volatile boolean surfaceReady = false;

    protected final Object surfaceLock = new Object();

    protected int srcType;

    protected int surfaceWidth;
    protected int surfaceHeight;

    protected OnColorListener textureUpdateListener;

    protected OnDimensionListener frameSizeCallback;

    protected SurfaceCreatedCallback surfaceCreatedCallback;

    /**
     * The order matters: the player must exist before createEngine receives it, and the engine
     * must exist before initEgl calls its setRenderMode. The opaque flag goes to the player, while
     * the view itself is always set non-opaque.
     */
    public RenderSurfaceBase(Context context, boolean opaque, int srcType) {
        super(context);
        setGestureEnabled(false, false);

        setOpaque(false);

        this.srcType = srcType;
        player = new NativePlayer(context, opaque, srcType);
        // createEngine runs inside this constructor, so fields declared in the subclass are not
        // yet initialised when it is called.
        engine = createEngine(context, player);

        // 初始化EGL, Renderer
        initEgl();
        initRenderer();
    }

    public abstract RenderEngine createEngine(Context context, NativePlayer player);

    public <T extends ParamBase> T getParam(int effectId) {
        return engine.getParam(effectId);
    }

    /**
     * A non-positive id returns 0 without touching the engine; otherwise the count comes from
     * engine.createEffect.
     */
    public int getStateCount(int effectId, int subId) {
        return effectId <= 0 ? 0 : engine.createEffect(effectId, subId);
    }

    protected void initEgl() {
        // The engine is given the same GLES version as the context so the two stay matched.
        if (GlTextures.supportsGles3(getContext())) {
            setEGLContextClientVersion(3);
            engine.setRenderMode(3);
        } else {
            setEGLContextClientVersion(2);
            engine.setRenderMode(2);
            Log.e("RenderSurfaceBase", "OpenGL ES 3.0 not supported on device");
        }
        this.setEGLConfigChooser(new EglConfigChooser(this));
    }

    protected void initRenderer() {
        this.setRenderer(this);
        this.setRenderMode(0);
        requestRender();
    }

    public void onPause() {
        engine.releaseResources();
    }

    public void onResume() {
        engine.refreshAll();
    }

    public GroupSceneManager getGroupSceneStateManager() {
        return engine.getLutCache();
    }

    protected BaseRenderEngine getRenderEngine() {
        return engine;
    }

    public StickerManager getStickerStateManager() {
        return engine.getAssetProvider();
    }

    public EffectManager getVideoOverlayStateManager() {
        return engine.getSegmentCache();
    }

    @Override
    public void onDrawFrame(GL10 gl) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    /**
     * This raises the flag and notifies callers waiting on surfaceLock.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // notifyAll wakes every thread blocked in drawBitmap, not just one.
        synchronized (surfaceLock) {
            surfaceReady = true;
            surfaceLock.notifyAll();
        }
    }

    public void setContentSize(int w, int h) {
        player.setContentSize(w, h);
    }

    public void setDebugMode(boolean debug) {
        engine.setEnabled(debug);
    }

    public void setEffectPriority(int funcId, int priority) {
        engine.setEffectLayer(funcId, priority);
    }

    public void setFaceInfo(FaceInfo faceInfo) {
        player.procFaceInfo(faceInfo.faceCount, faceInfo.faceRects, faceInfo.faceMarks, faceInfo.markCount, faceInfo.eulerAngles, faceInfo.faceIds, faceInfo.frameWidth, faceInfo.frameHeight, faceInfo.orientation, faceInfo.mirror, faceInfo.frontCamera);
    }

    public void setFrameSizeCallback(OnDimensionListener cb) {
        this.frameSizeCallback = cb;
    }

    public void setFrameTime(long time) {
        player.setFrameTime(time);
    }

    public void setHairTrackInfo(ParamRawFrame trackInfo) {
        player.procTrackHair(trackInfo.type, trackInfo.pixels, trackInfo.width, trackInfo.height, trackInfo.points);
    }

    public void setLogLevel(int logLevel) {
        player.setLogLevel(logLevel);
    }

    public void setMaskAlpha(int type, float alpha) {
        // Run on the GL thread through queueEvent instead of on the caller's thread.
        this.queueEvent(new FloatParamTask(this, type, alpha));
    }

    public void setNormalizedFaceInfo(ParamNormalizedFace normalizedFace) {
        // On null input, zero faces or missing marks106 the call returns and the player keeps
        // whatever face data it had.
        if (normalizedFace == null || normalizedFace.count == 0 || null == normalizedFace.marks106) {
            return;
        }

        FaceParams faceParams = new FaceParams(normalizedFace);
        player.setNormalizedFaceInfo(faceParams);
    }

    public void setOnTextureUpdateListener(OnColorListener textureUpdateListener) {
        this.textureUpdateListener = textureUpdateListener;
    }

    public void setParamById(int id, ParamBase param) {
        // A render is requested so the new parameter shows on the next frame.
        engine.putParam(id, param);
        requestRender();
    }

    public void setRenderBgColor(int color) {
        this.renderBgColor = color;
    }

    public void setRenderScaleType(ScaleType scaleType) {
        player.setRenderScaleType(scaleType.type());
    }

    public void setSaveMirror(boolean filpX) {
        player.setCaptureFilpX(filpX);
    }

    public void setSurfaceCreatedCallback(SurfaceCreatedCallback cb) {
        this.surfaceCreatedCallback = cb;
    }

    public void setToolStep(int step, boolean enable) {
        this.queueEvent(new IntBoolParamTask(this, step, enable));
    }

    public void setVideoOverlayProvider(int layer, EffectOptions segInfo) {
        player.setVideoOverlayProvider(layer, segInfo);
    }

    protected void notifyTextureUpdate(int texId, int texWidth, int texHeight) {
        if (null != textureUpdateListener) {
            textureUpdateListener.onTextureUpdated(texId, texWidth, texHeight);
        }
    }

    public void setEngineMode(int mode) {
        engine.updateEffectParam(mode);
    }

    protected void notifyFrameSize(int frameWidth, int frameHeight) {
        if (null != frameSizeCallback) {
            frameSizeCallback.onFrameSizeChanged(frameWidth, frameHeight);
        }
    }

    public void drawBitmap(Bitmap image, OnToggleListener onDrawedCallback) {
        // Blocks the caller until onSurfaceCreated signals, so it must not be called on the GL
        // thread, which is the thread that raises the flag. An interrupt is only printed, and the
        // readback task is then queued anyway.
        synchronized (surfaceLock) {
            if (!surfaceReady) {
                try {
                    surfaceLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        this.queueEvent(new ReadPixelsTask(this, image, onDrawedCallback));
    }

    /**
     * Implemented by the owning view and stored through setSurfaceCreatedCallback.
     */
    public interface SurfaceCreatedCallback {
        void onSurfaceReady();
    }
}
