/*
 * Drives an offline export of a slide project: prepare or loadResource parses the project JSON
 * into a SlideInfo and builds a fresh ExportManager, startExport configures the encoder and queues
 * a task on a GlRenderThread, and doExport walks the frames, feeding each layer's decoded frame to
 * the compose engine, rendering it and passing the result to the encoder. Cancellation and the
 * encoder switch are signalled through named flags in an EventFlags object that the frame loop
 * checks before each frame. After doExport the renderer is destroyed and set to null, so prepare
 * must run again before another export.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.common.utils.DebugUtil;
import com.cydelor.common.utils.FileUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.ResProvider;
import com.cydelor.slideplayersdk.bean.FrameTime;
import com.cydelor.slideplayersdk.bean.LayerParam;
import com.cydelor.slideplayersdk.bean.SlideInfo;
import com.cydelor.slideplayersdk.codec.CodecInfo;
import com.cydelor.slideplayersdk.codec.FrameBuffer;
import com.cydelor.slideplayersdk.manager.EventFlags;
import com.cydelor.slideplayersdk.manager.SPConfigManager;
import com.cydelor.slideplayersdk.param.SPResParam;
import com.cydelor.slideplayersdk.player.RenderControl;
import com.cydelor.slideplayersdk.render.GlRenderThread;

import java.util.List;

public final class SlideExporter implements RenderControl {
    /**
     * Callbacks raised during an export; doExport calls onExportStart once before the first frame,
     * onExportFrame per frame and onExportEnd after the loop, whether it ran to the end or was
     * cancelled.
     */
    public interface ExportListener {
        /**
         * 开始导出前的回调
         *
         * @param controller 生命周期控制接口
         */
        void onExportStart(SlideExporter controller);

        /**
         * 导出过程中的进度回调
         *
         * @param controller 生命周期控制接口
         * @param progress   进度
         */
        void onExportProgress(SlideExporter controller, float progress);

        /**
         * 导出错误回调
         *
         * @param controller 生命周期控制接口
         * @param errorCode  错误码
         */
        void onExportError(SlideExporter controller, int errorCode);

        /**
         * 导出错误回调，附带description
         *
         * @param controller 生命周期控制接口
         * @param errorCode  错误码
         * @param msg        错误的描述
         */
        void onExportError(SlideExporter controller, int errorCode, String msg);

        /**
         * 取消导出完成回调
         *
         * @param controller 生命周期控制接口
         */
        void onExportCancel(SlideExporter controller);

        /**
         * 导出正常结束回调
         *
         * @param controller 生命周期控制接口
         */
        void onExportEnd(SlideExporter controller);

        /**
         * 释放完成
         *
         * @param controller 生命周期控制接口
         */
        void onExportRelease(SlideExporter controller);

        /**
         * The FrameTime passed here is one object per export, updated in place for each frame, so
         * a listener that keeps it must copy it.
         */
        void onExportFrame(SlideExporter controller, FrameTime timestamp);

        void onExportFinish(SlideExporter controller, String outputPath);
    }

    private static final String TAG = "SlideExport";

    private Context context;
    private SlideInfo resJson;

    /**
     * Handed to every ExportManager built by prepare.
     */
    private final ExportManager.ExportCallback rendererCallback = new SlideExportListener(this);

    /**
     * Holds the cancelSave and shiftToSoftEncode flags polled by the doExport loop.
     */
    EventFlags featureManager;

    private LayerParam exportConfig;
    ExportListener listener;
    ExportManager renderer;
    /**
     * Bound to the main looper; doExport posts a PlaybackRunnable here after a cancelled export.
     */
    Handler mainHandler;

    /**
     * Created on the first startExport and reused; its context is made current before doExport
     * touches the compose engine, and cancelExport stops and drops it.
     */
    private GlRenderThread audioMixer;

    /**
     * Set in startExport, cleared when the codec info is rejected or when a cancelled run ends in
     * doExport; pause acts only while it is true.
     */
    boolean exporting;
    /**
     * Checked once per frame by doExport, which pauses audioMixer while it is set.
     */
    private boolean paused;
    private SPConfigManager configManager;

    public SPConfigManager getConfigManager() {
        return configManager;
    }

    public SlideExporter(Context context) {
        this.context = context;

        featureManager = new EventFlags();
        mainHandler = new Handler(Looper.getMainLooper());

        configManager = new SPConfigManager();

        // The ObserverAdapter is registered only in debug builds.
        if (DebugUtil.isDebug()) {
            configManager.addObserver(new ObserverAdapter(this));
        }
    }

    /**
     * 保存的时候是否点击取消
     *
     * @return true 已取消保存
     */
    final boolean isCancelSave() {
        return featureManager != null && featureManager.hasFlag("cancelSave");
    }

    /**
     * 是否要切换软编码（即硬编码出现异常流程）
     *
     * @return true 切换软编码，false 不需要切换
     */
    private boolean isShiftToSoftEncode() {
        return featureManager != null && featureManager.hasFlag("shiftToSoftEncode");
    }

    public void setFrame(int frameTime) {
        if (renderer != null) {
            renderer.setPlaybackPosition(frameTime);
        }
    }

    /**
     * 暂停导出
     */
    public void pause() {
        if (!exporting || renderer == null) {
            return;
        }

        // Pausing also cancels the current encode engine; the frame loop then calls
        // audioMixer.pause() at its next frame.
        paused = true;

        if (renderer.getEncodeEngine() != null) {
            renderer.getEncodeEngine().cancel();
        }
    }

    /**
     * 恢复导出
     */
    public void resume() {
        // Clears the flag even when no export is running, and resumes audioMixer if one exists.
        paused = false;

        if (audioMixer != null) {
            audioMixer.resume();
        }
    }

    /**
     * 设置导出监听
     */
    public void setExportListener(ExportListener listener) {
        this.listener = listener;
    }

    /**
     * 设置Json资源，并进行预制
     *
     * @param basePath 资源目录
     * @param json     视频资源Json
     */
    public void prepare(String basePath, String json, boolean isDecodeResPath) {
        LogUtil.error(TAG, "res json string: " + json);

        resJson = new SlideInfo(basePath, json);

        // Any previous renderer is destroyed and replaced, so each prepare starts from a new
        // ExportManager with the shared config manager and callback.
        if (renderer != null) {
            renderer.destroy();
        }
        renderer = new ExportManager(context.getApplicationContext());
        renderer.setConfigManager(configManager);
        renderer.setExportCallback(rendererCallback);
        renderer.setupLayers(resJson, isDecodeResPath);
    }

    /**
     * 设置Json资源，并进行预制
     *
     * @param basePath 资源目录
     * @param name     视频目录下资源Json名字
     */
    public void loadResource(String basePath, String name, boolean isDecodeRes) {
        // The JSON is read from basePath/name; an empty or missing result only logs and leaves the
        // current renderer untouched.
        String resPath = basePath + "/" + name;
        String json = ResProvider.decodeString(resPath, isDecodeRes);
        if (TextUtils.isEmpty(json)) {
            LogUtil.error(TAG, "res json is null!");
            return;
        }

        LogUtil.error(TAG, "res json: " + json);

        prepare(basePath, json, isDecodeRes);
    }

    /**
     * Runs the whole frame loop; expects startExport to have set the target resolution, created
     * audioMixer and configured the encoder.
     */
    void doExport(String savePath) {
        if (renderer == null) {
            return;
        }

        int frameCount = resJson.getFrameCount();
        int width = configManager.getTargetResolution().x;
        int height = configManager.getTargetResolution().y;
        // Buffer width and height are rounded down to multiples of 16, so 1080 x 1920 becomes 1072
        // x 1920, while the compose engine still gets the unrounded record size.
        int outWrtW = width / 16 * 16;
        int outWrtH = height / 16 * 16;
        FrameBuffer frameBuffer = new FrameBuffer(outWrtW, outWrtH);

        audioMixer.makeCurrent();
        NativeComposeEngine graphic = renderer.getGraphicEngine();
        graphic.showWatermark(configManager.isSaveWatermark());
        graphic.setWatermark(exportConfig);
        graphic.setRecordSize(width, height);

        renderer.pauseAll();

        if (listener != null) {
            listener.onExportStart(this);
        }

        FrameTime timestamp = new FrameTime();

        for (int i = 0; i < frameCount; i++) {
            if (isCancelSave()) {
                LogUtil.debug(TAG, "lifecycle-cancelExport start at encode step: " + hashCode());
                break;
            }
            // Switching encoders calls isHardwareEnabled() on the encode engine, makes the GL
            // context current again and restarts the loop from frame 0 within this same iteration.
            if (isShiftToSoftEncode()) {
                featureManager.clearFlag("shiftToSoftEncode");
                renderer.getEncodeEngine().isHardwareEnabled();
                audioMixer.makeCurrent();
                i = 0;
            }

            if (paused) {
                LogUtil.debug(TAG, "lifecycle-export-onPause" + hashCode());
                audioMixer.pause();
            }

            // Time and progress come from the index: at 30 fps, frame 45 of 300 is at 1500 ms with
            // progress 0.15.
            float time = 1000 * (float) i / resJson.getFps();
            timestamp.timeMs = (long) time;
            timestamp.index = i;
            timestamp.progress = (1.0f * i) / frameCount;

            // All layers are sampled at the same frame time, with the index held at or below the
            // last frame.
            float decodeTime = 1000 * (float) Math.min(i, frameCount - 1) / resJson.getFps();
            LogUtil.debug(TAG, "export decode for encode index: " + i + ", time: " + decodeTime);
            for (EngineId id : renderer.getLayerPlayers().keySet()) {
                ResourcePlayer fetcher = renderer.getLayerPlayers().get(id);
                // Layers without a player, or without a frame at this time, are skipped for this
                // frame.
                if (fetcher == null) {
                    continue;
                }

                FrameBuffer frame = fetcher.getFrameAt(decodeTime);
                if (frame == null) {
                    continue;
                }

                // Text-format frames are passed by texture and region, all others as an NV21 byte
                // buffer.
                if (frame.isTextFormat()) {
                    graphic.setVideoTexture(id,
                            frame.getAlignment(),
                            frame.getWidth(), frame.getHeight(),
                            frame.getRotation(), frame.getFormat(), frame.getRegion());
                } else {
                    graphic.setVideoDataNv21(id, frame.getBuffer(),
                            frame.getWidth(), frame.getHeight());
                }
            }

            renderer.renderFrame(timestamp);

            if (listener != null) {
                listener.onExportFrame(this, timestamp);
            }

            int engineIndex = graphic.renderForRecord(i);

            // When the encode engine reports isFinished(), it gets the index from renderForRecord
            // through seek instead of pixels; otherwise the rendered image is read back as YUV
            // into the reused buffer and encoded.
            if (renderer.getEncodeEngine().isFinished()) {
                renderer.getEncodeEngine().seek(engineIndex, 0);
            } else {
                graphic.readPixelToYUV(frameBuffer.getBuffer(),
                        frameBuffer.getWidth(), frameBuffer.getHeight());
                renderer.getEncodeEngine().encodeFrame(frameBuffer);
            }
        }

        // Cleanup runs after both a full loop and a cancel break: players stop, the listener hears
        // onExportEnd, the renderer is destroyed and nulled, and the buffer and audioMixer are
        // released.
        renderer.stopAll();

        if (listener != null) {
            listener.onExportEnd(this);
        }

        renderer.destroy();
        renderer = null;

        frameBuffer.release();

        audioMixer.release();

        // On cancel the partly written file at savePath is deleted and the cancelSave flag
        // cleared, so the next export's loop does not break at its first frame.
        if (isCancelSave()) {
            exporting = false;
            LogUtil.debug(TAG, "lifecycle-cancelExport end at encode step: " + hashCode());
            featureManager.clearFlag("cancelSave");
            FileUtil.deleteFile(savePath);

            mainHandler.post(new PlaybackRunnable(this));
        }
    }

    @Override
    public int addLayer(int type) {
        if (renderer == null) {
            return -1;
        }
        Log.d(TAG, "register Layer, type: " + type);
        // Type 5 goes to getOrAddAudioLayer with an empty string and type 7 to registerImageLayer;
        // other types, or a missing renderer, give -1.
        if (type == 5) {
            return renderer.getOrAddAudioLayer("");
        } else if (type == 7) {
            return renderer.registerImageLayer();
        }
        return -1;
    }

    /**
     * 设置图片or视频资源
     *
     * @param param 资源参数
     */
    @Override
    public void setResources(SPResParam param) {
        if (param == null || param.getResType() == 0) {
            LogUtil.warn(TAG, "resource invalid");
            return;
        }
        if (renderer == null) {
            return;
        }

        renderer.applyResParam(param);
    }

    /**
     * 设置图层显示区域
     *
     * @param id     图层ID
     * @param region 显示区域
     */
    @Override
    public void setRegion(int id, RectF region) {
        if (region != null && renderer != null) {
            renderer.getGraphicEngine().setViewRoi(id, region);
        }
    }

    @Override
    public void setSlideData(LayerParam param) {
        // Stored only here; doExport hands it to the compose engine as the watermark.
        exportConfig = param;
    }

    /**
     * 设置单独图层是否可见
     */
    public void setVisible(int id, boolean visible) {
        if (renderer == null) {
            return;
        }
        NativeComposeEngine composeEngine = renderer.getGraphicEngine();
        if (composeEngine != null) {
            composeEngine.setVisible(id, visible);
        }
    }

    /**
     * 导出到指定文件
     */
    public void startExport(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.error(TAG, "export error! filePath is null");
            return;
        }

        if (renderer == null || resJson == null) {
            return;
        }
        SPConfigManager configHolder = this.configManager;
        // Without an explicit target resolution the project's own width and height are used.
        if (configHolder.getTargetResolution() == null) {
            Point point = new Point(resJson.getWidth(), resJson.getHeight());
            configHolder.setTargetResolution(point);
        }

        renderer.startEncodeEngine(context);

        CodecInfo codec = new CodecInfo();
        codec.filePath = filePath;
        codec.width = configHolder.getTargetResolution().x;
        codec.height = configHolder.getTargetResolution().y;
        // duration receives the frame rate and rotation the frame count; AutoEncodeEngine divides
        // by rotation when it swaps encoders.
        codec.duration = resJson.getFps();
        codec.index = 0;
        codec.rotation = resJson.getFrameCount();

        List<String> audios = renderer.getMixAudioPaths();
        // Audio paths are attached only when there is at least one.
        if (!(audios == null || audios.isEmpty())) {
            codec.paths = audios;
        }

        exporting = true;

        // If the encoder rejects the codec info, the renderer is destroyed and dropped, no export
        // task is queued, and the listener hears error 1001.
        if (!renderer.getEncodeEngine().setCodecInfo(codec)) {
            renderer.destroy();
            renderer = null;
            exporting = false;
            if (listener != null) {
                listener.onExportError(this, 1001);
            }
            return;
        }

        if (audioMixer == null) {
            audioMixer = new GlRenderThread();
        }
        // The render thread is stopped and started before every export, even when just created,
        // then given the export task for this path.
        audioMixer.stop();
        audioMixer.start();

        audioMixer.enqueue(new ThreadedHostTask(this, filePath));
    }

    public void cancelSave() {
        // Only raises the flag; the frame loop sees it before its next frame, then cleans up and
        // deletes the output file.
        featureManager.setFlag("cancelSave");
    }

    public void cancelExport() {
        // Resuming first lets a paused loop continue; the thread is then stopped and dropped, and
        // all flags are cleared afterwards.
        if (audioMixer != null) {
            audioMixer.resume();
            featureManager.setFlag("cancelSave");
            audioMixer.stop();
            audioMixer = null;
        }

        featureManager.clearFlags();
    }
}
