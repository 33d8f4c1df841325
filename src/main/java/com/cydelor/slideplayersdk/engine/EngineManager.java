/*
 * Coordinates the engines behind one slide template: a native compose engine that draws layers, an
 * optional system audio engine, template decode engines for video layers, and custom decode
 * engines for user-supplied videos. loadTemplate builds the engines from a SlideInfo, and the
 * lifecycle calls (play, pause, resume, stop, seekToTime, destroy) pass on to them. Each engine's
 * lifecycle events come back through the listener methods, and checkEngineStatus reports a status
 * to the EngineCallback only once every counted engine in mEngineMap has reached it. onFrameTime
 * is called per frame and loads, plays, feeds and tears down custom engines according to their
 * time windows, while glInit and glUnInit handle GL setup and teardown.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import com.cydelor.common.utils.DebugUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.bean.FrameTime;
import com.cydelor.slideplayersdk.bean.LayerParam;
import com.cydelor.slideplayersdk.bean.SlideInfo;
import com.cydelor.slideplayersdk.codec.FrameBuffer;
import com.cydelor.slideplayersdk.listener.ErrorCallback;
import com.cydelor.slideplayersdk.manager.SPConfigManager;
import com.cydelor.slideplayersdk.param.SPResParam;
import com.cydelor.slideplayersdk.param.SPVideoParam;
import com.cydelor.slideplayersdk.player.PlayerControl;
import com.cydelor.slideplayersdk.util2.CodecSupport;
import com.cydelor.slideplayersdk.util2.PathUtil;

import java.util.HashMap;
import java.util.TreeMap;

public class EngineManager extends EngineManagerBase
        implements PlayerControl, EngineLayerListener, DecodeLifecycleListener,
        ErrorCallback<DecodeEngine> {
    /**
     * Receives aggregated lifecycle, seek and error events and runs release tasks on the UI
     * thread; it is set through setCallback, and most uses check it for null first.
     */
    EngineCallback mCallback;
    /**
     * Source of the volume, mute, loop, log level and watermark settings; the create methods read
     * it, so it must be set before loadTemplate or addAudioLayer.
     */
    SPConfigManager mConfigManager;
    /**
     * Frame drawn as the watermark; setFrame recycles its bitmap when replacing it, and
     * onLayerInit applies it again to a newly initialised compose engine.
     */
    LayerParam mCurrentFrame;
    /**
     * The template's single audio engine, also stored in mEngineMap under a type-5 key; null when
     * the template has no audio layer.
     */
    private SysAudioEngine mAudioEngine;
    /**
     * Makes sure onInitFinish is reported only once per load; destroy clears it.
     */
    private boolean mIsInitFinished;
    /**
     * These volatile flags are written by the lifecycle calls and read by onFrameTime; stopped
     * skips the whole pass, while paused only blocks custom engines from starting.
     */
    private volatile boolean mIsStopped;
    private volatile boolean mIsPaused;
    /**
     * Set after the first glInit; custom engines get glInit only while it is false, and glUnInit
     * does nothing while it is false.
     */
    private boolean mIsGlInited;
    private boolean mIsSeeking;
    /**
     * Last position passed to seekToTime. Custom engines report this value, truncated to int, in
     * onDecodeProgress. Stays -1 until the first call.
     */
    private float mSeekedPosition = -1;
    /**
     * Ordered by EngineIdComparator; holds the compose engine, the audio engine and the template
     * decode engines, but not custom engines.
     */
    private TreeMap<EngineId, BaseAudioEngine> mEngineMap;
    /**
     * Template decode engines for layer types 3 and 4; each one is also in mEngineMap.
     */
    private HashMap<EngineId, DecodeEngine> mDecodeEngines;
    // 自定义资源需要存储资源参数，以用于更新
    private HashMap<SPVideoParam, DecodeEngine> mCustomEngines;
    protected Handler mHandler;

    EngineManager(Context context) {
        super(context);
        mEngineMap = new TreeMap<>(new EngineIdComparator(this));
        mDecodeEngines = new HashMap<>();
        mCustomEngines = new HashMap<>();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds the audio engine for an asset path, spanning 0 to the template lifetime and taking
     * volume, mute and log level from mConfigManager; needs configBean and mConfigManager to be
     * set.
     */
    private SysAudioEngine createAudioEngine(String assetPath) {
        SysAudioEngine audioEngine = new SysAudioEngine(context.getApplicationContext());
        String audioPath = PathUtil.getAssetPath(context.getApplicationContext(), assetPath);
        audioEngine.sizeRange = new Pair<>(0, configBean.getLifetime());
        audioEngine.loadSource(audioPath, false);
        audioEngine.setPlayVolume(mConfigManager.getPlayVolume());
        audioEngine.setSoundOff(mConfigManager.isSoundOff());
        audioEngine.setLogLevel(mConfigManager.getLogLevel());
        audioEngine.duration = configBean.getLifetime();
        return audioEngine;
    }

    /**
     * Creates a template decode engine over the asset, covering 0 to the template lifetime and
     * looping as configured. Its lifecycle and error events come back to this manager, so its
     * state takes part in checkEngineStatus.
     */
    private DecodeEngine createDecodeEngine(String resPath) {
        boolean useMediaCodecCache = CodecSupport.useMediaCodecDecode(context);
        DecodeEngine decodeEngine = CodecManager.getInstance()
                .createCompatDecodeEngine(context.getApplicationContext(), useMediaCodecCache,
                        false,
                        false);
        String resAbsolutePath = PathUtil
                .getAssetPath(context.getApplicationContext(), resPath);
        decodeEngine.sizeRange = new Pair<>(0, configBean.getLifetime());
        decodeEngine.setLifecycleListener(this);
        decodeEngine.loadSource(resAbsolutePath, false);
        decodeEngine.setLogLevel(mConfigManager.getLogLevel());
        decodeEngine.setLooping(mConfigManager.isLoop());
        decodeEngine.duration = configBean.getLifetime();
        decodeEngine.setErrorListener(this);
        decodeEngine.setTaskRunner(new PostRunnableListener(this));
        return decodeEngine;
    }

    @Override
    NativeComposeEngine createEngine() {
        // Rendering starts disabled and is enabled by checkEngineStatus only once every counted
        // engine reports init, so nothing is drawn before the engines are ready.
        NativeComposeEngine engine = super.createEngine();
        engine.sizeRange = new Pair<>(0, configBean.getLifetime());
        engine.setRenderDisabled(true);
        engine.showWatermark(mConfigManager.isShowWatermark());
        engine.setPreviewSize(configBean.getWidth(), configBean.getHeight());
        engine.setLogLevel(mConfigManager.getLogLevel());
        return engine;
    }

    @Override
    public void destroy() {
        // Setting both flags first makes onFrameTime return at once. Engines in mEngineMap are
        // destroyed, and custom engines are stopped and then destroyed. Clearing mIsInitFinished
        // lets the next load report onInitFinish again.
        mIsStopped = true;
        mIsPaused = true;
        LogUtil.debug("EngineManager", "lifecycle-operation-destroy: " + hashCode());
        for (BaseAudioEngine engine : mEngineMap.values()) {
            engine.destroy();
        }
        for (DecodeEngine decodeEngine : mCustomEngines.values()) {
            decodeEngine.stop();
            decodeEngine.destroy();
            LogUtil.warn("EngineManager", "custom destroy");
        }
        mEngineMap.clear();
        mDecodeEngines.clear();
        mCustomEngines.clear();
        exportDone = false;
        mIsInitFinished = false;
        graphicEngine = null;
        mAudioEngine = null;
    }

    @Override
    int getMaxLayerIndex() {
        // Returns one more than the highest layer id found among the mEngineMap keys (the last in
        // comparator order) and the compose engine's view handles, and never less than 1. For
        // example, keys up to layer 3 and view handles up to 5 give 6; if both are negative the
        // maximum is clamped to 0 and the result is 1.
        int maxAudioLayer = mEngineMap.isEmpty() ? 0 : mEngineMap.lastKey().layerId;
        int maxImageLayer = (graphicEngine == null || graphicEngine.viewHandles.isEmpty()) ? 0
                : graphicEngine.viewHandles.lastKey().layerId;
        int maxLayer = Math.max(maxAudioLayer, maxImageLayer);
        maxLayer = maxLayer < 0 ? 0 : maxLayer;
        return maxLayer + 1;
    }

    HashMap<EngineId, DecodeEngine> getDecodeEngines() {
        return mDecodeEngines;
    }

    void glInit() {
        if (graphicEngine != null) {
            graphicEngine.initGL();
        }
        for (DecodeEngine decodeEngine : mDecodeEngines.values()) {
            decodeEngine.glInit();
        }
        // The compose engine and template decode engines are initialised on every call; this check
        // only keeps custom engines from being initialised twice.
        if (mIsGlInited) {
            return;
        }
        for (DecodeEngine decodeEngine : mCustomEngines.values()) {
            decodeEngine.glInit();
        }
        mIsGlInited = true;
    }

    void glUnInit() {
        // There is nothing to undo unless glInit has run since the last teardown.
        if (!mIsGlInited) {
            return;
        }
        LogUtil.debug("EngineManager", "lifecycle-glUnInit");
        if (graphicEngine != null) {
            graphicEngine.uninitGL();
        }
        for (DecodeEngine decodeEngine : mDecodeEngines.values()) {
            decodeEngine.glUnInit();
        }
        for (DecodeEngine decodeEngine : mCustomEngines.values()) {
            decodeEngine.glUnInit();
        }
        mIsGlInited = false;
    }

    @Override
    public void pause() {
        mIsPaused = true;
        LogUtil.debug("EngineManager", "lifecycle-operation-pause: " + hashCode());
        // Pauses every engine in mEngineMap and every custom engine; the paused flag also stops
        // onFrameTime from starting custom engines.
        for (BaseAudioEngine engine : mEngineMap.values()) {
            engine.pause();
        }
        for (DecodeEngine decodeEngine : mCustomEngines.values()) {
            decodeEngine.pause();
        }
    }

    @Override
    public void play() {
        mIsStopped = false;
        mIsPaused = false;
        LogUtil.debug("EngineManager", "lifecycle-operation-play: " + hashCode());
        // Only mEngineMap engines are started here; custom engines begin in onFrameTime once the
        // frame time enters their window.
        for (BaseAudioEngine engine : mEngineMap.values()) {
            engine.play();
        }
    }

    @Override
    public void resume() {
        mIsStopped = false;
        mIsPaused = false;
        LogUtil.debug("EngineManager", "lifecycle-operation-resume: " + hashCode());
        for (BaseAudioEngine engine : mEngineMap.values()) {
            engine.resume();
        }
        // Unlike play, resume also resumes custom engines directly.
        for (DecodeEngine decodeEngine : mCustomEngines.values()) {
            decodeEngine.resume();
        }
    }

    @Override
    public void stop() {
        mIsStopped = true;
        mIsPaused = true;
        LogUtil.debug("EngineManager", "lifecycle-operation-stop: " + hashCode());
        // The stopped flag makes onFrameTime skip its passes from now on.
        for (BaseAudioEngine engine : mEngineMap.values()) {
            engine.stop();
        }
        for (DecodeEngine decodeEngine : mCustomEngines.values()) {
            decodeEngine.stop();
        }
    }

    /**
     * lifecycle of decode engine.
     */
    @Override
    public void onDecodeStop(DecodeEngine decodeEngine) {
        // Events from custom (userVideo) engines do not take part in the combined status, so only
        // template engines can lead to onStop.
        if (decodeEngine.userVideo) {
            return;
        }
        checkEngineStatus(5);
    }

    void setCallback(EngineCallback callback) {
        mCallback = callback;
    }

    /**
     * A null slideInfo is ignored and keeps the current template. exportDone is false while
     * engines are rebuilt and becomes true only after encode settings are applied.
     */
    void loadTemplate(SlideInfo slideInfo, boolean isVideoSource) {
        if (slideInfo == null) {
            return;
        }
        // configBean is replaced before any engine is built, because the create methods read its
        // lifetime and size.
        configBean = slideInfo;
        exportStarted = isVideoSource;

        // Engines in mEngineMap, including the previous compose engine, are destroyed before new
        // ones are made; custom engines stay as they are.
        for (BaseAudioEngine engine : mEngineMap.values()) {
            engine.destroy();
        }
        mEngineMap.clear();
        mDecodeEngines.clear();
        mAudioEngine = null;
        exportDone = false;
        graphicEngine = createEngine();
        graphicEngine.setListener(this);
        // The compose engine is itself an entry of mEngineMap, so lifecycle fan-out and the status
        // check reach it like any other engine.
        mEngineMap.put(new EngineId(-100, 1), graphicEngine);
        for (SlideInfo.Layer layer : configBean.getLayers()) {
            int type = layer.getTypeId();
            String resPath = layer.getPath();
            LogUtil.info("EngineManager", "layer type:" + layer.getType() + " res path : "
                    + resPath);
            EngineId engineId = new EngineId(layer.getIndex(), type);
            BaseAudioEngine engine = null;
            // Type 5 is audio. Every other type must first register a view with the compose
            // engine, and a layer whose registration fails is skipped entirely.
            if (type == 5) {
                mAudioEngine = createAudioEngine(resPath);
                engine = mAudioEngine;
            } else {
                if (!graphicEngine.registerView(engineId)) {
                    continue;
                }
                // Types 2 and 6 load their resource into the compose engine. Type 6 is placed by
                // the centre and size of its normalized rect, so a rect (0.2, 0.1, 0.6, 0.5) gives
                // centre (0.4, 0.3) and size (0.4, 0.4); type 2 uses the rect as its region.
                if (type == 2 || type == 6) {
                    graphicEngine.loadSlideResource(engineId, resPath, isVideoSource);
                    if (type == 6) {
                        PointF center = new PointF(layer.getNormalizedRect().centerX(),
                                layer.getNormalizedRect().centerY());
                        PointF size = new PointF(layer.getNormalizedRect().width(),
                                layer.getNormalizedRect().height());
                        graphicEngine.setBoxParam(engineId.layerId, center, size, 0f);
                        // 设置默认的gif（text）时长, reserved为具体的值
                        graphicEngine.setTextLifeTime(engineId.layerId, layer.getReserved(), 0);
                    } else {
                        graphicEngine.setViewRoi(engineId, layer.getNormalizedRect());
                    }
                }
                // Types 3 and 4 get a template decode engine, which is tracked in mDecodeEngines
                // and, below, in mEngineMap.
                if (type == 4 || type == 3) {
                    engine = createDecodeEngine(resPath);
                    mDecodeEngines.put(engineId, (DecodeEngine) engine);
                }
            }
            if (engine != null) {
                engine.setLogLevel(mConfigManager.getLogLevel());
                engine.duration = configBean.getLifetime();
                mEngineMap.put(engineId, engine);
            }
        }
        applyEncodeSettings();
        exportDone = true;
    }

    void setAudioVolume(float value) {
        if (mAudioEngine != null) {
            mAudioEngine.setPlayVolume(value);
        }
    }

    void setAudioSoundOff(boolean mute) {
        if (mAudioEngine != null) {
            mAudioEngine.setSoundOff(mute);
        }
    }

    /**
     * Only template decode engines are changed; custom engines are not touched.
     */
    public void setDecodeLoop(boolean isLoop) {
        for (DecodeEngine decodeEngine : mDecodeEngines.values()) {
            decodeEngine.setLooping(isLoop);
        }
    }

    void onConfigChanged(String propertyName) {
        // Each known property name reads its current value from mConfigManager again and pushes it
        // to the engines; unknown names do nothing.
        if (mConfigManager == null) {
            return;
        }

        if (TextUtils.equals(propertyName, "soundOff")) {
            setAudioSoundOff(mConfigManager.isSoundOff());
        }

        if (TextUtils.equals(propertyName, "logLevel")) {
            // The new log level goes through setLayerIndexValue, which sets it on every engine in
            // mEngineMap.
            setLayerIndexValue(mConfigManager.getLogLevel());
        }

        if (TextUtils.equals(propertyName, "loop")) {
            setDecodeLoop(mConfigManager.isLoop());
        }

        if (TextUtils.equals(propertyName, "playVolume")) {
            setAudioVolume(mConfigManager.getPlayVolume());
        }

        if (TextUtils.equals(propertyName, "showWatermark")) {
            if (graphicEngine != null) {
                graphicEngine.showWatermark(mConfigManager.isShowWatermark());
            }
        }

        // Debug only. Releases the first custom engine that uses the codec, or the first such
        // template decode engine if no custom one does.
        if (DebugUtil.isDebug()
                && TextUtils.equals(propertyName, "testTriggerForceBreakHWDecode")) {
            boolean isTrigger = false;
            for (DecodeEngine engine : mCustomEngines.values()) {
                if (engine != null && engine.usesCodec()) {
                    engine.onRelease();
                    isTrigger = true;
                    break;
                }
            }
            if (!isTrigger) {
                for (DecodeEngine engine : mDecodeEngines.values()) {
                    if (engine != null && engine.usesCodec()) {
                        engine.onRelease();
                        break;
                    }
                }
            }
            return;
        }
    }


    /**
     * lifecycle of compose engine.
     */
    @Override
    public void onLayerInit(NativeComposeEngine engine) {
        // Applies the stored watermark again once the compose engine has initialised, since
        // setFrame may have run before that.
        if (mCurrentFrame != null) {
            graphicEngine.setWatermark(mCurrentFrame);
        }
        checkEngineStatus(1);
    }

    @Override
    public void onLayerPause(NativeComposeEngine engine) {
        checkEngineStatus(4);
    }

    @Override
    public void onLayerPlay(NativeComposeEngine engine) {
        checkEngineStatus(2);
    }

    @Override
    public void onLayerResume(NativeComposeEngine engine) {
        checkEngineStatus(3);
    }

    @Override
    public void onLayerDestroy(NativeComposeEngine engine) {
        checkEngineStatus(5);
    }

    @Override
    public void onDecodeInit(DecodeEngine decodeEngine) {
        // This uses the same filter as onDecodeStop: custom engines do not feed the combined
        // status.
        if (decodeEngine.userVideo) {
            return;
        }
        checkEngineStatus(1);
    }

    @Override
    public void onDecodePlay(DecodeEngine decodeEngine) {
        if (decodeEngine.userVideo) {
            return;
        }
        checkEngineStatus(2);
    }

    @Override
    public void onDecodePause(DecodeEngine decodeEngine) {
        if (decodeEngine.userVideo) {
            return;
        }
        checkEngineStatus(4);
    }

    @Override
    public void onDecodeResume(DecodeEngine decodeEngine) {
        if (decodeEngine.userVideo) {
            return;
        }
        checkEngineStatus(3);
    }

    @Override
    public void onDecodeProgress(DecodeEngine decodeEngine, float progress) {
        LogUtil.debug("EngineManager", "decode engine onSeekTo:" + progress + ", mIsSeeking: "
                + mIsSeeking + " , isUser: " + decodeEngine.userVideo);
        // custom resources report the last requested seek position
        if (decodeEngine.userVideo) {
            if (mCallback != null) {
                mCallback.onSeekTo((int) mSeekedPosition);
            }
            return;
        }
        // Progress from a template decode engine moves the compose and audio engines to the same
        // time. The callback gets the time truncated to int, so 1234.7 becomes 1234.
        if (graphicEngine != null) {
            graphicEngine.seekToTime(progress);
        }
        if (mAudioEngine != null) {
            mAudioEngine.seekToTime(progress);
        }
        if (mCallback != null) {
            mCallback.onSeekTo((int) progress);
        }
    }

    @Override
    public void onDecodeDestroy(DecodeEngine decodeEngine) {
        LogUtil.debug("EngineManager", "decode engine lifecycle-onDestroy");
    }

    @Override
    public void onError(DecodeEngine decodeEngine, int errorType, String errorMsg) {
        LogUtil.debug("EngineManager", "decode engine onError:" + errorType);
        if (mCallback != null) {
            mCallback.onError(errorType, errorMsg);
        }
    }

    void setLayerIndexValue(int logLevel) {
        // Sets the given log level on every engine in mEngineMap, which leaves out custom engines.
        for (BaseAudioEngine audioEngine : mEngineMap.values()) {
            audioEngine.setLogLevel(logLevel);
        }
    }

    void setLayerRect(int layerId, RectF rect) {
        // Stores the rect in the template's layer so later reads of configBean see it, then moves
        // the view in the compose engine; an unknown layerId still reaches the compose engine.
        SlideInfo slideInfo = configBean;
        if (slideInfo == null) {
            return;
        }
        SlideInfo.Layer layer = slideInfo.findLayer(layerId);
        if (layer != null) {
            layer.setNormalizedRect(rect);
        }
        if (graphicEngine != null) {
            graphicEngine.setViewRoi(layerId, rect);
        }
    }

    void updateResource(SPResParam param) {
        // A null param or resource type 0 is rejected. Type 1 replaces a layer's content in the
        // compose engine and drops any custom engine for it, type 2 installs a custom video
        // engine, type 3 reloads the audio source and type 4 loads into the compose engine; any
        // other type is ignored.
        if (param == null || param.getResType() == 0) {
            LogUtil.warn("EngineManager", "resource invalid");
            return;
        }
        if (graphicEngine == null) {
            return;
        }
        if (param.getResType() == 1) {
            graphicEngine.loadResource(param);

            // The lookup key for the custom engine holds only layerId and resId.
            SPVideoParam videoParam = new SPVideoParam();
            videoParam.layerId = param.layerId;
            videoParam.resId = param.resId;
            removeCustomEngine(videoParam);
        } else if (param.getResType() == 2) {
            // The param is copied so that the caller's object is not the map key.
            SPVideoParam customParam = ((SPVideoParam) param).copy();
            createCustomEngine(customParam);
            // resStart表示视频从多少毫秒开始展示
            if (customParam.resStart == 0) {
                if (graphicEngine != null) {
                    graphicEngine.replaceImage(customParam.layerId, customParam.resId,
                            customParam.thumbPath, customParam.cropArea, 0);
                }
            }
        } else if (param.getResType() == 3) {
            if (mAudioEngine != null) {
                mAudioEngine.reloadSource(param.layerId, "", param.path);
            }
        } else if (param.getResType() == 4) {
            graphicEngine.loadResource(param);
        }
    }

    private void createCustomEngine(SPVideoParam param) {
        // Replaces any engine stored under an equal key, then builds a decode engine marked
        // userVideo whose range is (resStart, resDuration) truncated to int. Hardware decoding is
        // used only when the device supports it and CodecSupport.isEncodeModelListed() is false.
        // No source is loaded here; onFrameTime loads it when the frame time comes near resStart.
        removeCustomEngine(param);
        boolean useMediaCodec = CodecSupport.useMediaCodecDecode(context)
                && !CodecSupport.isEncodeModelListed();
        DecodeEngine decodeEngine = CodecManager.getInstance()
                .createCompatDecodeEngine(context.getApplicationContext(), useMediaCodec, false,
                        false);
        decodeEngine.sizeRange = new Pair<>((int) param.resStart, (int) param.resDuration);
        decodeEngine.userVideo = true;
        decodeEngine.setLifecycleListener(this);
        decodeEngine.setTaskRunner(new RunnableRelayListener(this));
        decodeEngine.setErrorListener(new PlayerErrorListener(this));
        mCustomEngines.put(param, decodeEngine);
    }

    private void removeCustomEngine(SPVideoParam param) {
        DecodeEngine engine = mCustomEngines.get(param);
        if (engine != null) {
            // The error listener is detached before the engine leaves the map, so a late error is
            // not reported; the release itself is posted through the callback's runOnUiThread.
            engine.setErrorListener(null);
            mCustomEngines.remove(param);
            mCallback.runOnUiThread(new ReleaseTask(this, engine));
        }
    }

    /**
     * Plays custom resources only while the frame time lies within their range.
     *
     * @param frameTime current frame time
     */
    void onFrameTime(FrameTime frameTime) {
        // Nothing happens without a frame, a template or a compose engine, or after stop or
        // destroy.
        if (frameTime == null || mCustomEngines == null || configBean == null
                || graphicEngine == null) {
            return;
        } else if (mIsStopped) {
            return;
        }

        // A 200 ms margin surrounds each custom video: loading starts 200 ms before resStart and
        // the window closes 200 ms after its end, clipped to 0 and the lifetime. For example,
        // resStart 1000, resDuration 3000 and lifetime 10000 give a window from 800 to 4200.
        int renderTime = 200;
        float totalDuration = configBean.getLifetime();
        // Read once, so every custom engine in this pass sees the same paused state.
        boolean isEnginePaused = mIsPaused;

        float targetTime = frameTime.timeMs;
        for (SPVideoParam param : mCustomEngines.keySet()) {
            DecodeEngine decodeEngine = mCustomEngines.get(param);
            if (decodeEngine == null) {
                continue;
            }
            float startTime = Math.max(param.resStart - renderTime, 0);
            float endTime = Math.min(param.resStart + param.resDuration + renderTime,
                    totalDuration);
            if (targetTime >= startTime && targetTime <= endTime) {
                // Loading and GL init happen once per window and only before its last 200 ms,
                // which in the example is from 800 up to 4000. The thumbnail is shown first so the
                // layer is not empty while decoding starts.
                if (targetTime < (endTime - renderTime) && !decodeEngine.isSourceLoaded()) {
                    graphicEngine.replaceImage(param.layerId, param.resId,
                            param.thumbPath, param.cropArea, 0);
                    decodeEngine.loadSource(param.path, false);
                    decodeEngine.glInit();
                    LogUtil.warn("EngineManager", "custom init, resId:" + param.resId
                            + ", currentTime: " + targetTime
                            + ", diff: " + (targetTime - param.resStart));
                }
                // Playback starts only from startTime + 200 (1000 in the example, or 200 when
                // resStart is below 200) until endTime - 200, and never while paused.
                if (targetTime >= (startTime + renderTime) && targetTime < (endTime - renderTime)
                        && !decodeEngine.isRunning() && !isEnginePaused) {
                    decodeEngine.play();
                    LogUtil.warn("EngineManager", "custom play, resId:" + param.resId
                            + ", currentTime: " + targetTime
                            + ", diff: " + (targetTime - param.resStart));
                }
                // Within 10 ms of the window's end (4190 in the example), a running engine is torn
                // down.
                if (targetTime >= endTime - 10 && decodeEngine.isRunning()) {
                    decodeEngine.stop();
                    decodeEngine.glUnInit();
                    decodeEngine.destroy();
                    LogUtil.warn("EngineManager", "custom destroy, resId:" + param.resId
                            + ", currentTime: " + targetTime
                            + ", diff: " + (targetTime - param.resStart - param.resDuration));
                }
                // Seeks to the frame time relative to resStart, clamped to 0 and the lifetime, so
                // frame time 1500 gives 500 and 900 gives 0. The current frame goes to the compose
                // engine as a texture when packed, otherwise as pixel data.
                if (decodeEngine.isPrepared()) {
                    // 单个视频在出现后，应该直接从0开始
                    decodeEngine.seekTo(Math.min(Math.max(targetTime - param.resStart, 0),
                            totalDuration));
                    FrameBuffer buffer = decodeEngine.getCurrentFrame();
                    if (decodeEngine.isPrepared() && buffer != null && buffer.getEnabled()) {
                        if (buffer.isPackedFormat()) {
                            graphicEngine.replaceImageTexture(param.layerId, param.resId,
                                    buffer.getAlignment(), buffer.getWidth(),
                                    buffer.getHeight(),
                                    buffer.getRotation(), buffer.getFormat(),
                                    param.cropArea, 0);
                        } else {
                            graphicEngine.replaceImagePixels(param.layerId, param.resId,
                                    buffer.getBuffer(), buffer.getWidth(),
                                    buffer.getHeight(),
                                    buffer.getRotation(), buffer.getFormat(),
                                    param.cropArea, 0);
                        }
                    }
                }
            } else if (decodeEngine.isSourceLoaded()) {
                // Outside its window a loaded engine is released, so only videos near the current
                // time hold decoders.
                decodeEngine.stop();
                decodeEngine.glUnInit();
                decodeEngine.destroy();
                LogUtil.warn("EngineManager", "custom destroy, resId:" + param.resId);
            }
        }
    }

    @Override
    public void seekToTime(float totalTime) {
        LogUtil.debug("EngineManager", "lifecycle-operation-seekTo: " + totalTime);
        mSeekedPosition = totalTime;
        // If any template decode engine is at least as long as the target, only decode engines are
        // seeked here, and onDecodeProgress moves the compose and audio engines. Otherwise every
        // engine in mEngineMap is seeked directly.
        if (hasDecodeEngineReached(totalTime)) {
            for (DecodeEngine decodeEngine : mDecodeEngines.values()) {
                decodeEngine.seekToTime(totalTime);
            }
        } else {
            for (BaseAudioEngine engine : mEngineMap.values()) {
                engine.seekToTime(totalTime);
            }
        }
        // 跳转到对应的自定义时间点
        for (SPVideoParam param : mCustomEngines.keySet()) {
            DecodeEngine decodeEngine = mCustomEngines.get(param);
            if (decodeEngine == null) {
                continue;
            }
            float startTime = param.resStart;
            float endTime = param.resStart + param.resDuration;
            // A custom engine whose range [resStart, resStart + resDuration] holds the target
            // seeks to the offset into its video, so resStart 2000 and target 3500 give 1500; the
            // others are left to onFrameTime.
            if (totalTime >= startTime && totalTime <= endTime) {
                LogUtil.warn("EngineManager", param.resId + " target seek to: " + (totalTime - startTime));
                decodeEngine.seekToTime(totalTime - startTime);
            }
        }
    }

    boolean hasDecodeEngineReached(float totalTime) {
        // Returns true when at least one template decode engine lasts at least totalTime, and
        // false when there are no decode engines. For example, durations 3000 and 8000 with a
        // target of 5000 give true.
        if (mDecodeEngines != null && mDecodeEngines.size() > 0) {
            for (DecodeEngine decodeEngine : mDecodeEngines.values()) {
                if (decodeEngine.getDuration() >= totalTime) {
                    return true;
                }
            }
        }
        return false;
    }

    void setDecodeTime(long progress) {
        // Only template decode engines receive the decode time.
        for (DecodeEngine decodeEngine : mDecodeEngines.values()) {
            decodeEngine.setDecodeTime(progress);
        }
    }

    @Override
    public void holdSeek(boolean hold) {
        // Passes the hold to custom and template decode engines; the compose and audio engines are
        // not told.
        mIsSeeking = hold;
        for (SPVideoParam param : mCustomEngines.keySet()) {
            DecodeEngine decodeEngine = mCustomEngines.get(param);
            if (decodeEngine != null) {
                decodeEngine.holdSeek(hold);
            }
        }
        for (DecodeEngine decodeEngine : mDecodeEngines.values()) {
            decodeEngine.holdSeek(hold);
        }
    }

    void setSurfaceSize(int width, int height) {
        if (graphicEngine != null) {
            LogUtil.debug("EngineManager", "setSurfaceSize w: " + width + " h: " + height);
            graphicEngine.setSurfaceSize(width, height);
        }
    }

    void setFrame(LayerParam frame) {
        // The previous frame's bitmap is recycled here, so a caller must not keep using it after
        // passing a new frame. A null frame clears the stored one without touching the compose
        // engine's watermark.
        if (mCurrentFrame != null) {
            if (mCurrentFrame.bitmap != null && !mCurrentFrame.bitmap.isRecycled()) {
                mCurrentFrame.bitmap.recycle();
            }
        }
        mCurrentFrame = frame;
        if (mCurrentFrame != null && graphicEngine != null) {
            graphicEngine.setWatermark(mCurrentFrame);
        }
    }

    /**
     * Reports the given status to the callback once all relevant engines reached it.
     *
     * @param engineStatus engine status
     */
    private void checkEngineStatus(int engineStatus) {
        // Status codes are 1 init, 2 play, 3 resume, 4 pause and 5 stop, matching the listener
        // methods that pass them.
        boolean canRun = canEngineStart(engineStatus);
        LogUtil.debug("EngineManager", "lifecycle-checkEngineStatus: " + engineStatus
                + ", ret: " + canRun);
        if (!canRun) {
            return;
        }
        // Init is reported only once; later rounds in which every engine reports init are ignored
        // until destroy. Rendering is enabled here because createEngine starts with it disabled.
        if (engineStatus == 1 && !mIsInitFinished) {
            LogUtil.debug("EngineManager", "lifecycle-onInitFinish");
            mIsInitFinished = true;
            if (graphicEngine != null) {
                // enable rendering
                graphicEngine.setRenderDisabled(false);
            }
            if (mCallback != null) {
                mCallback.onInitFinish();
            }
        } else if (engineStatus == 2) {
            LogUtil.debug("EngineManager", "lifecycle-onPlay");
            if (mCallback != null) {
                mCallback.onPlay();
            }
        } else if (engineStatus == 3) {
            LogUtil.debug("EngineManager", "lifecycle-onResume");
            if (mCallback != null) {
                mCallback.onResume();
            }
        } else if (engineStatus == 4) {
            LogUtil.debug("EngineManager", "lifecycle-onPause-handleOperationCallback");
            if (mCallback != null) {
                mCallback.onPause();
            }
        } else if (engineStatus == 5) {
            LogUtil.debug("EngineManager", "lifecycle-onStop");
            if (mCallback != null) {
                mCallback.onStop();
            }
        }
    }

    /**
     * Only engines whose getEngineType() is 1, 3 or 4 are counted. Every counted engine must report
     * getState() equal to the status. With none counted, the result is true.
     */
    private boolean canEngineStart(int engineStatus) {
        for (BaseAudioEngine engine : mEngineMap.values()) {
            if (engine.getEngineType() != 1 && engine.getEngineType() != 3
                    && engine.getEngineType() != 4) {
                continue;
            }
            if (engine.getState() != engineStatus) {
                return false;
            }
        }
        return true;
    }

    int addAudioLayer(String audioPath) {
        // If audio already exists, returns the layer id of the first type-5 key in mEngineMap
        // order, or -1 if there is none. Otherwise it creates the engine and adds it under the
        // next free index, recording it in configBean as an audio layer; for example, a highest
        // existing layer of 3 gives 4.
        if (mAudioEngine != null) {
            for (EngineId layerKey : mEngineMap.keySet()) {
                if (layerKey.getEngineType() == 5) {
                    return layerKey.getLayerId();
                }
            }
            return -1;
        }
        mAudioEngine = createAudioEngine(audioPath);
        // Computed before the new engine is put into the map, so the new engine does not count
        // itself.
        int maxLayer = getMaxLayerIndex();
        mEngineMap.put(new EngineId(maxLayer, mAudioEngine.getEngineType()), mAudioEngine);
        configBean.addLayer(configBean.createLayer(maxLayer, "audio", 5, 0));
        return maxLayer;
    }
}
