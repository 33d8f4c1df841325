/*
 * Abstract FrameLayout that makes its render surface through the subclass hook createSurface and
 * adds it as the bottom child filling the view. Nearly every public method forwards to that
 * surface. A few add behaviour: setParamById also queues a RequestRenderTask on the GL thread,
 * getStateCount returns 0 for non-positive ids, and init calls the surface's onPause. The surface
 * is built during construction, before any subclass field initialisers run.
 */
package com.cydelor.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydelor.f.callback.OnColorListener;
import com.cydelor.f.callback.OnDimensionListener;
import com.cydelor.f.callback.OnToggleListener;
import com.cydelor.f.groupscene.GroupSceneManager;
import com.cydelor.f.effect.EffectManager;
import com.cydelor.f.effect.EffectOptions;
import com.cydelor.f.sticker.StickerManager;
import com.cydelor.render.constant.LogLevel;
import com.cydelor.render.constant.SrcType;
import com.cydelor.render.param.FaceInfo;
import com.cydelor.render.param.ParamBase;
import com.cydelor.render.param.ParamNormalizedFace;
import com.cydelor.render.param.ParamRawFrame;

public abstract class RenderViewBase<Surface extends RenderSurfaceBase> extends FrameLayout {
    protected SrcType srcType;
    protected Context context;
    protected Surface surface;
    protected boolean opaque = false;
    protected RenderPreparedCallback renderPreparedCallback;

    public RenderViewBase(Context context, boolean opaque, SrcType srcType) {
        super(context);
        this.context = context;
        this.opaque = opaque;
        this.srcType = srcType;
        initView();
    }

    /**
     * opaque and srcType are assigned before initView because initView reads both.
     */
    public RenderViewBase(Context context, AttributeSet attrs, boolean opaque, SrcType srcType) {
        super(context, attrs);
        this.context = context;
        this.srcType = srcType;
        this.opaque = opaque;
        initView();
    }

    public abstract void createSurface(boolean opaque, int srcType);

    /**
     * createSurface must assign surface, since the next line uses it. srcType must be non-null
     * here because its type() is read.
     */
    protected void initView() {
        createSurface(opaque, srcType.type());
        surface.setSurfaceCreatedCallback(new ViewSurfaceListener(this));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Index 0 places the surface beneath any children added later.
        this.addView(surface, 0, lp);
    }

    public void setEngineMode(int mode) {
        surface.setEngineMode(mode);
    }

    /**
     * The task runs on the surface's GL thread, not on the UI thread.
     */
    public void registerTextureListener() {
        surface.queueEvent(new RequestRenderTask(this));
    }

    public void onResume() {
        surface.onResume();
    }

    public StickerManager getStickerStateManager() {
        return surface.getStickerStateManager();
    }

    public EffectManager getVideoOverlayStateManager() {
        return surface.getVideoOverlayStateManager();
    }

    public GroupSceneManager getGroupSceneStateManager() {
        return surface.getGroupSceneStateManager();
    }

    public void setContentSize(int w, int h) {
        surface.setContentSize(w, h);
    }

    public void setDebugMode(boolean debug) {
        surface.setDebugMode(debug);
    }

    public void setEffectPriority(int funcId, int priority) {
        surface.setEffectPriority(funcId, priority);
    }

    public void setFaceInfo(FaceInfo faceInfo) {
        surface.setFaceInfo(faceInfo);
    }

    public void setFrameSizeCallback(OnDimensionListener cb) {
        surface.setFrameSizeCallback(cb);
    }

    public void setHairTrackInfo(ParamRawFrame trackInfo) {
        surface.setHairTrackInfo(trackInfo);
    }

    public void setLogLevel(LogLevel logLevel) {
        surface.setLogLevel(logLevel.level);
    }

    public void setMaskAlpha(int type, float alpha) {
        surface.setMaskAlpha(type, alpha);
    }

    public void setNormalizedFaceInfo(ParamNormalizedFace normalizedFace) {
        surface.setNormalizedFaceInfo(normalizedFace);
    }

    public void setOnTextureUpdateListener(OnColorListener textureUpdateListener) {
        surface.setOnTextureUpdateListener(textureUpdateListener);
    }

    public void setParamById(int id, ParamBase param) {
        surface.setParamById(id, param);
        // After the surface stores the parameter, a RequestRenderTask is queued as well.
        this.registerTextureListener();
    }

    public void setRenderBgColor(int color) {
        surface.setRenderBgColor(color);
    }

    public void setRenderMode(int renderMode) {
        surface.setRenderMode(renderMode);
    }

    public void setRenderPreparedCallback(RenderPreparedCallback cb) {
        this.renderPreparedCallback = cb;
    }

    public void setSaveMirror(boolean filpX) {
        surface.setSaveMirror(filpX);
    }

    public void setToolStep(int step, boolean enable) {
        surface.setToolStep(step, enable);
    }

    public void setVideoOverlayProvider(int layer, EffectOptions segInfo) {
        surface.setVideoOverlayProvider(layer, segInfo);
    }

    /**
     * Calls the surface's onPause, which releases the engine's resources.
     */
    public void init() {
        surface.onPause();
    }

    public int getStateCount(int effectId, int subId) {
        // Non-positive ids return 0 here before the surface's own identical check is reached.
        return effectId <= 0 ? 0 : surface.getStateCount(effectId, subId);
    }

    public <T extends ParamBase> T getParam(int effectId) {
        // The cast is unchecked: the type T the caller asks for is not verified here, so a
        // mismatch only fails as a ClassCastException where the caller uses the result.
        return (T) surface.getParam(effectId);
    }

    public void drawBitmap(Bitmap image, OnToggleListener onDrawedCallback) {
        surface.drawBitmap(image, onDrawedCallback);
    }

    public interface RenderPreparedCallback {
        void onRenderPrepared();
    }
}
