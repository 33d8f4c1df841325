/*
 * Wraps one native slide engine handle that is created in the constructor and released by destroy,
 * which resets it to 0. Each layer gets a native view through registerView, stored in viewHandles
 * under its EngineId. Most per-layer methods find the EngineId by layer id with findView, fetch
 * the native view handle, and then call NativeSlideEngine with both the engine handle and the view
 * handle. Play, pause, resume and stop run only while isAvailable holds. GL setup and teardown are
 * paired through the glInited flag. Image replacement branches on the view type: 2 goes to the
 * exchange calls and 7 to the extra-image calls.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;

import com.cydelor.common.utils.LogUtils;
import com.cydelor.common.utils.bitmap.BitmapDecoder;
import com.cydelor.nativeslide.NativeSlideCallback;
import com.cydelor.nativeslide.NativeSlideEngine;
import com.cydelor.slideplayersdk.bean.FrameTime;
import com.cydelor.slideplayersdk.bean.LayerParam;
import com.cydelor.slideplayersdk.param.SPImageParam;
import com.cydelor.slideplayersdk.param.SPResParam;
import com.cydelor.slideplayersdk.param.SPTextParam;
import com.cydelor.slideplayersdk.render.RenderParams;
import com.cydelor.slideplayersdk.util2.ScreenUtil;

import java.util.TreeMap;

final class NativeComposeEngine extends BaseAudioEngine {

    /**
     * Native engine pointer; 0 means no engine, either before creation or after destroy.
     */
    private long handle = 0;

    /**
     * Makes initGL and uninitGL idempotent, so repeated calls do not re-initialize or
     * double-release GL state.
     */
    private boolean glInited;

    private NativeSlideCallback callback;

    EngineLayerListener listener;

    /**
     * Only positive native view handles are stored here. TreeMap uses the comparator for key
     * equality, so EngineIds that compare equal share one entry.
     */
    TreeMap<EngineId, Long> viewHandles;

    private RenderParams renderInfo;

    int lifetime;

    /**
     * The native engine and its callback exist as soon as the object is built, so the handle-based
     * setters can be used right away.
     */
    NativeComposeEngine(Context context) {
        super(context);
        this.callback = new ComposeCallback(this);
        this.state = 0;
        this.engineType = 1;
        this.viewHandles = new TreeMap<>(new SortableItemComparator(this));
        createEngine();
    }

    /**
     * Linear scan in comparator order that returns the first key with the layer id. It returns
     * null for unregistered layers, and callers treat that as a no-op.
     */
    private EngineId findView(int layerId) {
        for (EngineId id : viewHandles.keySet()) {
            if (id.getLayerId() == layerId) {
                return id;
            }
        }
        return null;
    }

    private void createEngine() {
        this.handle = NativeSlideEngine.nCreateSlideEngine(context);
        // The callback is attached right after creation so that native events reach
        // ComposeCallback for this instance.
        NativeSlideEngine.nSetCallback(handle, callback);
    }

    /**
     * Lifecycle operations need both a live native engine and a loaded template (ready). Otherwise they
     * return silently, so calls made after destroy() are no-ops.
     */
    private boolean isAvailable() {
        return 0 != this.handle && ready;
    }

    /**
     * 设置渲染帧率
     */
    void setFrameRate(float frameRate) {
        NativeSlideEngine.nSetFrameRate(this.handle, frameRate);
    }

    /**
     * 显示水印
     */
    void showWatermark(boolean show) {
        NativeSlideEngine.nShowWatermark(this.handle, show);
    }

    @Override
    public void destroy() {
        LogUtils.debug("ComposeEngine", "lifecycle-operation-destroy: " + this.hashCode());
        // The guard together with the reset below means a second destroy() releases nothing, and
        // isAvailable() is false afterwards.
        if (handle != 0) {
            NativeSlideEngine.nReleaseSlideEngine(this.handle);
        }
        this.handle = 0;
    }

    void initGL() {
        if (glInited) {
            return;
        }
        // The flag is set before the native call, so a second initGL returns early even if the
        // first one is still running.
        this.glInited = true;
        LogUtils.debug("ComposeEngine", "lifecycle-glInit: " + this.hashCode());
        NativeSlideEngine.nInitGL(this.handle);
    }

    /**
     * Height and depth come from the first two elements of getRenderSize, and they are filled only
     * when the object is first created. Every call runs nglRender once and stores the int it
     * returns in width.
     */
    RenderParams getRenderInfo() {
        if (renderInfo == null) {
            renderInfo = new RenderParams();
            int[] size = getRenderSize();
            renderInfo.height = size[0];
            renderInfo.depth = size[1];
        }
        this.renderInfo.width = NativeSlideEngine.nglRender(this.handle);
        return this.renderInfo;
    }

    void uninitGL() {
        if (!glInited) {
            return;
        }
        LogUtils.debug("ComposeEngine", "lifecycle-glUnInit: " + this.hashCode());
        NativeSlideEngine.nUninitGL(this.handle);
        // The flag is cleared only after the native teardown, so a later initGL will initialize
        // again.
        this.glInited = false;
    }

    @Override
    public void pause() {
        if (!isAvailable()) {
            return;
        }
        LogUtils.debug("ComposeEngine", "lifecycle-operation-pause: " + this.hashCode());
        NativeSlideEngine.nOperate(this.handle, 2, 0);
    }

    @Override
    public void play() {
        if (!isAvailable()) {
            return;
        }
        LogUtils.debug("ComposeEngine", "lifecycle-operation-play: " + this.hashCode());
        NativeSlideEngine.nOperate(this.handle, 0, 0);
    }

    @Override
    public void resume() {
        if (!isAvailable()) {
            return;
        }
        // Resume is the only lifecycle operation here that updates state.
        this.state = 3;
        LogUtils.debug("ComposeEngine", "lifecycle-operation-resume: " + this.hashCode());
        NativeSlideEngine.nOperate(this.handle, 1, 0);
    }

    @Override
    public void stop() {
        if (!isAvailable()) {
            return;
        }
        LogUtils.debug("ComposeEngine", "lifecycle-operation-stop: " + this.hashCode());
        NativeSlideEngine.nOperate(this.handle, 3, 0);
    }

    void setListener(EngineLayerListener listener) {
        this.listener = listener;
    }

    void setRecordSize(int width, int height) {
        NativeSlideEngine.nSetRecordSize(this.handle, width, height);
    }

    void drawToScreen() {
        NativeSlideEngine.nglDrawToScreen(this.handle, 0);
    }

    /**
     * Maps the layer type to a native view type: 2→101, 6→102, 3→104, 4→105, 7→103. Any other type
     * stays -1 and is still passed to nCreateView. For example, a text layer of type 6 creates a
     * view of type 102.
     */
    boolean registerView(EngineId id) {
        long engineId = 0;
        if (null != id) {
            // map the layer type to the native view type
            int engineType = -1;
            if (id.engineType == 2) {
                engineType = 101;
            } else if (id.engineType == 6) {
                engineType = 102;
            } else if (id.engineType == 3) {
                engineType = 104;
            } else if (id.engineType == 4) {
                engineType = 105;
            } else if (id.engineType == 7) {
                engineType = 103;
            }

            engineId = NativeSlideEngine.nCreateView(this.handle, engineType);
            LogUtils.debug("ComposeEngine", "register native Engine: " + engineId + " type:" + engineType);
        }

        // A null id leaves engineId at 0, and a non-positive native result is not stored either,
        // so later lookups for that id find no handle and return false here.
        if (engineId > 0) {
            this.viewHandles.put(id, engineId);
        }
        return engineId > 0;
    }

    void loadGlobalFilters(String path, boolean loop) {
        NativeSlideEngine.nLoadGlobalFilters(this.handle, path, loop);
    }

    void setLifeTime(float time) {
        NativeSlideEngine.nSetLifeTime(this.handle, time);
    }

    int renderForRecord(int index) {
        return NativeSlideEngine.nglRenderForRecord(this.handle, index);
    }

    void setSurfaceSize(int width, int height) {
        NativeSlideEngine.nSetSurfaceSize(this.handle, width, height);
    }

    void setRenderDisabled(boolean disabled) {
        NativeSlideEngine.nSetRenderDisabled(this.handle, disabled);
    }

    int[] getRenderSize() {
        return NativeSlideEngine.nGetRenderSize(this.handle);
    }

    /**
     * Unlike getRenderInfo, this refreshes height and depth from the native render size after
     * every preview size change.
     */
    void setPreviewSize(int width, int height) {
        NativeSlideEngine.nSetPreviewSize(this.handle, width, height);
        if (renderInfo == null) {
            renderInfo = new RenderParams();
        }
        int[] size = getRenderSize();
        renderInfo.height = size[0];
        renderInfo.depth = size[1];
    }

    void setViewRoi(int layerId, RectF area) {
        // An unregistered layer gives a null id, which the overload ignores.
        setViewRoi(findView(layerId), area);
    }

    void setViewRoi(EngineId id, RectF area) {
        if (id == null || area == null) {
            return;
        }
        if (viewHandles.get(id) == null) {
            return;
        }
        long viewHandle = viewHandles.get(id);
        // The native call takes left, top, width and height, not right and bottom.
        NativeSlideEngine.nSetViewROI(handle, viewHandle, area.left, area.top, area.width(),
                area.height());
    }

    @Override
    public void seekToTime(float timeMs) {
        // Negative times are ignored and 0 is accepted. This is not gated by isAvailable.
        if (timeMs < 0) {
            return;
        }
        NativeSlideEngine.nOperateSeekTo(this.handle, timeMs);
    }

    void setVideoDataNv21(EngineId id, byte[] data, int width, int height) {
        // Only the video view types 3 and 4 accept frames. The local handle is the view handle,
        // while this.handle is still the engine.
        if (id.getEngineType() != 3
                && id.getEngineType() != 4) {
            return;
        }
        Long handle = viewHandles.get(id);
        if (handle == null) {
            return;
        }
        NativeSlideEngine.nGLSetVideoDataNv21(this.handle, handle, data, width, height);
    }

    void setVideoTexture(EngineId id, int id2DTexture, int width, int height, int stride, int rotation,
                    RectF area) {
        if (id.getEngineType() != 3
                && id.getEngineType() != 4) {
            return;
        }
        Long handle = viewHandles.get(id);
        if (handle == null) {
            return;
        }
        // A null or zero-size area becomes null, which means no region is passed.
        float[] areaf = rectToArray(area);
        NativeSlideEngine.nGLSetVideoTexture(this.handle, handle, id2DTexture, width, height, stride,
                rotation, areaf);
    }

    void setWatermark(LayerParam layer) {
        LogUtils.debug("ComposeEngine", "setWatermark");
        if (layer == null) {
            return;
        }
        // A null layer is skipped after logging. Otherwise the layer's bitmap and placement are
        // handed to the native engine.
        NativeSlideEngine.nSetWatermark(this.handle, layer.bitmap, layer.getPlacement());
    }

    void setVisible(int layerId, boolean visible) {
        EngineId id = findView(layerId);
        if (id == null) {
            return;
        }
        Long handle = viewHandles.get(id);
        // Unlike the video setters, a missing view handle is sent as 0 instead of returning early.
        handle = handle == null ? 0 : handle;
        NativeSlideEngine.nSetVisible(this.handle, handle, visible);
    }

    /**
     * Converts the rect to left, top, width and height. For example, RectF(0.1, 0.2, 0.6, 0.8)
     * becomes [0.1, 0.2, 0.5, 0.6]. Only a zero width or zero height yields null.
     */
    private float[] rectToArray(RectF area) {
        float[] areaf = null;
        if (area != null && area.width() != 0 && area.height() != 0) {
            areaf = new float[4];
            areaf[0] = area.left;
            areaf[1] = area.top;
            areaf[2] = area.width();
            areaf[3] = area.height();
        }
        return areaf;
    }

    void readPixelToYUV(byte[] destArray, int width, int height) {
        NativeSlideEngine.nReadPixelToYUV(handle, destArray, width, height);
    }

    void fillFrameTime(FrameTime time) {
        if (time == null) {
            return;
        }

        // Progress, frame index and time are read with three separate native calls, and each value
        // is cast to its FrameTime field type.
        time.progress = NativeSlideEngine.nGetCurrentProgress(this.handle);
        time.index = (int) NativeSlideEngine.nGetCurrentFrameIdx(this.handle);
        time.timeMs = (long) NativeSlideEngine.nGetCurrentTimeIdx(this.handle);
    }

    @Override
    public void setLogLevel(int level) {
        // Takes no engine handle, unlike the other native calls here.
        NativeSlideEngine.nSetLogLevel(level);
    }

    void loadSlideResource(EngineId id, String path, boolean reverse) {
        // An empty path or null id clears the stored path and loads nothing.
        if (TextUtils.isEmpty(path) || id == null) {
            this.path = "";
            return;
        }
        this.path = path;
        // The reverse flag is kept in the paused field and forwarded to the native loader.
        this.paused = reverse;

        Long handle = viewHandles.get(id);
        // A missing view handle is passed as 0.
        long viewHandle = handle == null ? 0 : handle;

        int type = id.getEngineType();
        // Type 2 loads a combo and type 6 loads dynamic text. For other types the path is stored
        // but nothing is loaded.
        if (type == 2) {
            NativeSlideEngine.nLoadSlideCombo(this.handle, viewHandle, path, this.paused);
        } else if (type == 6) {
            NativeSlideEngine.nLoadDyTextRes(this.handle, viewHandle, path, this.paused);
        }
    }

    void loadResource(SPResParam param) {
        // resType 0 means no resource. Types other than 1 and 4 are ignored without a log.
        if (param == null || param.getResType() == 0) {
            LogUtils.error("ComposeEngine", "resource invalid");
            return;
        }

        if (param.getResType() == 1) {
            // The cast relies on resType 1 always coming from SPImageParam, and likewise 4 from
            // SPTextParam below.
            SPImageParam image = (SPImageParam) param;
            // A file path takes precedence over a bitmap, and a recycled bitmap is skipped.
            if (!TextUtils.isEmpty(image.path)) {
                replaceImage(image.layerId, image.resId, image.path, image.cropArea,
                        image.bgColor);
            } else if (image.imageBitmap != null && !image.imageBitmap.isRecycled()) {
                replaceImageBitmap(image.layerId, image.resId, image.imageBitmap, image.cropArea,
                        image.bgColor);
            }
        } else if (param.getResType() == 4) {
            SPTextParam textRes = (SPTextParam) param;
            setTextParams(textRes.layerId, textRes);
        }
    }

    void exchangeImage(int layerId, String name, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        EngineId id = findView(layerId);
        if (id == null) {
            return;
        }
        Long handle = viewHandles.get(id);
        handle = handle == null ? 0 : handle;

        // A layer without a native view gets nothing.
        if (handle == 0) {
            return;
        }
        // Type 2 lets the native engine load the file by path. Type 7 decodes it in Java at the
        // screen's resolution level, and extraImage then recycles that bitmap.
        if (id.getEngineType() == 2) {
            NativeSlideEngine.nExchangeImage(this.handle, handle, name, imagePath);
        } else if (id.getEngineType() == 7) {
            int resolution = ScreenUtil.getResolutionLevel(context);
            Bitmap bitmap = BitmapDecoder.decodeFileRotated(imagePath, resolution, resolution);
            extraImage(layerId, bitmap);
        }
    }

    public void replaceImage(int layerId, String name, String imagePath, RectF area, int background) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        EngineId id = findView(layerId);
        if (id == null) {
            return;
        }
        // Without a usable crop area, the image goes through the path-based exchange uncropped.
        if (area == null || area.width() == 0 || area.height() == 0) {
            exchangeImage(layerId, name, imagePath);
            return;
        }

        int resolution = ScreenUtil.getResolutionLevel(context);
        // Decodes within a square bound from the resolution level. A failed or empty decode aborts
        // the replacement.
        Bitmap bitmap = BitmapDecoder.decodeFileRotated(imagePath, resolution, resolution);
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }

        replaceImageBitmap(layerId, name, bitmap, area, background);
    }

    /**
     * The area is a normalized crop, given as fractions of the bitmap. Both the source bitmap and
     * the result are recycled here or in extraImage, so callers must not reuse the bitmap they
     * pass in.
     */
    public void replaceImageBitmap(int layerId, String name, Bitmap bitmap, RectF area,
                    int background) {
        EngineId id = findView(layerId);
        if (id == null) {
            return;
        }
        Long handle = viewHandles.get(id);
        handle = handle == null ? 0 : handle;

        Bitmap croppedBitmap = null;
        RectF normalizedRect = new RectF(0, 0, 1, 1);
        // If the crop lies inside the unit square, the sub-bitmap is cut directly. For a 1000x800
        // bitmap and area (0.1, 0.25, 0.6, 0.75), this gives createBitmap(bitmap, 100, 200, 500,
        // 400).
        if (normalizedRect.contains(area)) {
            croppedBitmap =
                            Bitmap.createBitmap(bitmap, (int) (bitmap.getWidth() * area.left),
                                            (int) (bitmap.getHeight() * area.top),
                                            (int) (bitmap.getWidth() * area.width()),
                                            (int) (bitmap.getHeight() * area.height()));
        } else {
            // crop area reaches outside the image: draw the image onto a filled background
            float x = -area.left;
            float y = -area.top;
            float widthScale = 1.0f / area.width();
            float heightScale = 1.0f / area.height();
            float scale = Math.max(widthScale, heightScale);

            RectF mappedArea = new RectF(0, 0, area.width() * scale, area.height() * scale);
            RectF mappedCropArea = new RectF(x * widthScale, y * heightScale,
                            x * widthScale + widthScale, y * heightScale + heightScale);
            float mw = bitmap.getWidth() * mappedArea.width();
            float mh = bitmap.getHeight() * mappedArea.height();
            RectF crop = new RectF(mw * mappedCropArea.left, mh * mappedCropArea.top, mw * mappedCropArea.left + mw * mappedCropArea.width(),
                            mh * mappedCropArea.top + mh * mappedCropArea.height());

            croppedBitmap = Bitmap.createBitmap((int) mw, (int) mh, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(croppedBitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The whole output is first filled with the background color, so the parts outside the
            // source image show that color.
            canvas.drawColor(background);
            canvas.saveLayer(0, 0, mw, mh, paint,
                            Canvas.ALL_SAVE_FLAG);
            canvas.clipRect(crop, Region.Op.DIFFERENCE);
            canvas.restore();
            // The source is scaled into the crop rect. In the example above, the 400x300 image
            // lands at x 200 to 600 of the 800x300 output.
            canvas.drawBitmap(bitmap, null, crop, paint);
        }

        if (croppedBitmap != null) {
            if (id.getEngineType() == 2) {
                NativeSlideEngine.nExchangeImageData(this.handle, handle, name, croppedBitmap);
                // createBitmap can return the source bitmap itself, so isRecycled checks here and
                // below keep it from being recycled twice.
                if (!croppedBitmap.isRecycled()) {
                    croppedBitmap.recycle();
                }
            } else if (id.getEngineType() == 7) {
                // For type 7, extraImage takes ownership and recycles the cropped bitmap. Other
                // types discard the crop without sending it.
                extraImage(layerId, croppedBitmap);
            }
        }

        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * A null or recycled bitmap sends null to the native view. Any live bitmap passed in is
     * recycled afterwards, so ownership passes to this method.
     */
    public void extraImage(int layerId, Bitmap bitmap) {
        EngineId id = findView(layerId);
        if (id == null) {
            return;
        }
        Long handle = viewHandles.get(id);
        handle = handle == null ? 0 : handle;
        if (handle == 0) {
            return;
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            NativeSlideEngine.nExtraImageData(this.handle, handle, bitmap);
        } else {
            NativeSlideEngine.nExtraImageData(this.handle, handle, null);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public void replaceImageTexture(int layerId, String name, int texture, int width, int height,
                    int stride, int rotation, RectF area, int background) {
        EngineId id = findView(layerId);
        if (id == null) {
            return;
        }
        Long handle = viewHandles.get(id);
        handle = handle == null ? 0 : handle;

        // Texture-based replacement keeps the crop as a region for the native engine instead of
        // cropping in Java. A null region means the full texture.
        float[] areaf = rectToArray(area);

        if (id.getEngineType() == 2) {
            NativeSlideEngine.nglExchangeImageTexture(this.handle, handle, name, texture, width,
                            height, stride, rotation, areaf);
        } else if (id.getEngineType() == 7) {
            NativeSlideEngine.nExtraImageTexture(this.handle, handle, texture, width, height, stride, rotation, areaf);
        }
    }

    public void replaceImagePixels(int layerId, String name, byte[] data, int width, int height, int stride, int rotation,
                    RectF area, int background) {
        EngineId id = findView(layerId);
        if (id == null) {
            return;
        }
        Long handle = viewHandles.get(id);
        handle = handle == null ? 0 : handle;

        // Same dispatch as the texture path, but with raw pixel bytes plus stride and rotation.
        float[] areaf = rectToArray(area);
        if (id.getEngineType() == 2) {
            NativeSlideEngine.nExchangeImagePixelData(this.handle, handle, name, data, width, height,
                            stride, rotation, areaf);
        } else if (id.getEngineType() == 7) {
            NativeSlideEngine.nExtraImagePixelData(this.handle, handle, data, width, height, stride, rotation, areaf);
        }
    }

    void setTextParams(int layerId, SPTextParam param) {
        if (param == null || param.getParams() == null) {
            return;
        }
        EngineId id = findView(layerId);
        // Text parameters apply only to dynamic-text views of type 6.
        if (id == null || id.getEngineType() != 6) {
            return;
        }
        Long handle = viewHandles.get(id);
        if (handle == null) {
            return;
        }

        // Each key is classified as a string value, a float value, or a PointF for center and
        // boxSize. Null values and keys that match none of these are skipped. The casts assume
        // each value matches its key's type.
        for (String key : param.getParams().keySet()) {
            if (SPTextParam.isValueString(key)) {
                String value = (String) param.getParams().get(key);
                if (value == null) {
                    continue;
                }
                // String parameters are sent with an empty second value.
                NativeSlideEngine.nSetDyTextStringParam(this.handle, handle, param.index, key,
                                value, "");
            } else if (SPTextParam.isValueFloat(key)) {
                Float value = (Float) param.getParams().get(key);
                if (value == null) {
                    continue;
                }
                // Single floats are sent with 0 as the second component, while PointF keys send x
                // and y.
                NativeSlideEngine.nSetDyTextFloatParam(this.handle, handle, param.index, key,
                                value, 0);
            } else if (TextUtils.equals(key, "center") || TextUtils.equals(key, "boxSize")) {
                PointF value = (PointF) param.getParams().get(key);
                if (value == null) {
                    continue;
                }
                NativeSlideEngine.nSetDyTextFloatParam(this.handle, handle, param.index, key,
                                value.x, value.y);
            }
        }
    }

    void setBoxParam(int layerId, PointF center, PointF boxSize, float rotation) {
        EngineId id = findView(layerId);
        if (id == null || id.getEngineType() != 6) {
            return;
        }
        Long handle = viewHandles.get(id);
        if (handle == null) {
            return;
        }

        // A null center or box size is sent as 0, 0.
        NativeSlideEngine.nSetBoxParam(this.handle, handle, center != null ? center.x : 0,
                        center != null ? center.y : 0, boxSize != null ? boxSize.x : 0,
                        boxSize != null ? boxSize.y : 0, rotation);
    }

    void setTextLifeTime(int layerId, int start, int end) {
        EngineId id = findView(layerId);
        // Only type 6 text views take the start and end values, which are passed on as given.
        if (id == null || id.getEngineType() != 6) {
            return;
        }
        Long handle = viewHandles.get(id);
        if (handle == null) {
            return;
        }

        NativeSlideEngine.nSetDyTextLifeTime(this.handle, handle, start, end);
    }

}
