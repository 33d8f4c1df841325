/*
 * Drives slide playback. It parses the template JSON and builds an EngineManager that reports back
 * through the EngineCallback methods. Play, pause, resume and stop requests become task objects
 * run through a BlockedQueue; those tasks read and write the package-private status, initFinished
 * and playbackEngine fields. The callbacks set the status and forward events to the
 * ControlListener. renderFrame runs per frame: it reads the graphic engine's clock, detects the
 * template's end, uploads decoded frames and reports progress.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.ResProvider;
import com.cydelor.slideplayersdk.thread.BlockedQueue;
import com.cydelor.slideplayersdk.bean.FrameTime;
import com.cydelor.slideplayersdk.bean.LayerParam;
import com.cydelor.slideplayersdk.bean.SlideInfo;
import com.cydelor.slideplayersdk.codec.FrameBuffer;
import com.cydelor.slideplayersdk.listener.ControlListener;
import com.cydelor.slideplayersdk.manager.EventFlags;
import com.cydelor.slideplayersdk.manager.SPConfigManager;
import com.cydelor.slideplayersdk.param.SPResParam;
import com.cydelor.slideplayersdk.player.BasePlayer;
import com.cydelor.slideplayersdk.render.RenderParams;

public final class PlayerController extends BasePlayer implements EngineCallback {
    static final String TAG = "SPController";

    // engine
    EngineManager playbackEngine;
    /**
     * Parsed template; its lifetime in milliseconds marks the end of playback in renderFrame, and
     * its frame count is reported at the end.
     */
    SlideInfo templateInfo; // json
    /**
     * Volatile so that the value set by onInitFinish is seen by PlayTask and ResumeTask, which
     * block on the monitor until it is true.
     */
    volatile boolean initFinished;
    private Point surfaceSize = new Point();

    // render data
    private ControlListener renderCallback;
    /**
     * True from the first initRender that finds an engine until unInitGl, so onControlReady and
     * onControlFinish each fire once per GL setup.
     */
    private boolean glInitialized;

    // play status
    private volatile boolean seeking;
    /**
     * Captured by holdSeek(true) and checked on release, where 100 makes the release resume
     * playing.
     */
    private int statusBeforeSeek;
    /**
     * Saved by onActivePause for onActiveResume; -100 means there is nothing to restore.
     */
    private int statusBeforeResume;
    int status; // 播放状态 -100(初始化)-> 10(初始化成功)-> 100(播放)-> 200(暂停)-> 300(停止)
    private int pendingSeekIndex = -1;
    /**
     * Guards the hold/release sequence in holdSeek.
     */
    private final byte[] seekLock = new byte[0];

    /**
     * One reused instance that fetchFrameTime fills and returns each frame, so the end-of-play
     * clamp in renderFrame changes the same object the engine and listener received.
     */
    private FrameTime frameTime = new FrameTime();

    // configuration
    private SPConfigManager configManager;
    /**
     * Named flags surfaceChanged, playFinish, stopNoRestart and seekIgnore; onStop and destroy
     * clear all of them at once.
     */
    private EventFlags eventFlags;
    private Context appContext;

    // taskExecutor
    private BlockedQueue taskExecutor;

    PlayerController(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        status = -100;
        statusBeforeResume = -100;
        initConfig();
        initTaskExecutor();
        eventFlags = new EventFlags();
    }

    /**
     * Destroys any earlier engine before building a new one, so loading a second template replaces
     * it. The new engine gets this controller as its callback and shares the config manager.
     */
    private void initEngine() {
        if (playbackEngine != null) {
            playbackEngine.destroy();
        }
        playbackEngine = new EngineManager(appContext.getApplicationContext());
        playbackEngine.setCallback(this);
        playbackEngine.mConfigManager = configManager;
    }

    /**
     * glInit is forwarded on every call, but onControlReady fires only on the first call after
     * construction or unInitGl. With no engine nothing happens, and glInitialized stays false.
     */
    private void initRender() {
        // 渲染模块初始化
        if (playbackEngine != null) {
            playbackEngine.glInit();
            if (glInitialized) {
                return;
            }

            if (renderCallback != null) {
                renderCallback.onControlReady();
            }
            glInitialized = true;
        } else {
            return;
        }
    }

    private FrameTime fetchFrameTime() {
        // 获取当前帧时间
        if (playbackEngine != null && playbackEngine.hasGraphicEngine()) {
            playbackEngine.getGraphicEngine().fillFrameTime(frameTime);
            return frameTime;
        } else {
            return null;
        }

    }

    /**
     * For each decode engine with an enabled current frame, uploads that frame to the graphic
     * engine: as a texture description when it is in texture format, otherwise as NV21 bytes.
     * Uploads are skipped while the status is -100. Returns the render info, or null when there is
     * no engine, no GL setup or no graphic engine.
     */
    private RenderParams renderCurrentFrame() {
        if (playbackEngine == null) {
            return null;
        }
        if (!glInitialized) {
            return null;
        }
        boolean hasGlThread = playbackEngine.hasGraphicEngine();
        if (status != -100) {
            for (EngineId engineId : playbackEngine.getDecodeEngines().keySet()) {
                DecodeEngine decodeEngine = playbackEngine.getDecodeEngines().get(engineId);
                if (decodeEngine == null) {
                    continue;
                }
                FrameBuffer frameBuffer = decodeEngine.getCurrentFrame();
                if (frameBuffer != null && hasGlThread && frameBuffer.getEnabled()) {
                    // 填充视频纹理
                    if (frameBuffer.isTextFormat()) {
                        playbackEngine.getGraphicEngine().setVideoTexture(engineId, frameBuffer.getAlignment(), frameBuffer.getWidth(), frameBuffer.getHeight(), frameBuffer.getRotation(), frameBuffer.getFormat(), frameBuffer.getRegion());
                    } else {
                        playbackEngine.getGraphicEngine().setVideoDataNv21(engineId, frameBuffer.getBuffer(), frameBuffer.getWidth(), frameBuffer.getHeight());
                    }
                }
            }
        }
        if (!hasGlThread || !glInitialized) {
            return null;
        }
        return playbackEngine.getGraphicEngine().getRenderInfo();
    }

    private void initTaskExecutor() {
        taskExecutor = new BlockedQueue();
    }

    private void initConfig() {
        configManager = new SPConfigManager();
        configManager.addObserver(new ControllerStateObserver(this));
    }

    private void wakeWaiter() {
        synchronized (this) {
            notify();
            LogUtil.logDebug(TAG, "lifecycle-lockNotify");
        }
    }

    final void notifyRender() {
        if (renderCallback != null) {
            LogUtil.logDebug(TAG, "lifecycle-notifyRender");
            renderCallback.onControlNotifyRender();
        }
    }

    private void clearEventFlags() {
        if (eventFlags != null) {
            eventFlags.clear();
        }
    }

    /**
     * Unless an engine with a graphic engine exists and reports export done, the caller waits for
     * the task queue to drain, so queued work such as PrepareResTask finishes first.
     */
    private void prepareForCommand() {
        if (playbackEngine == null || !playbackEngine.hasGraphicEngine() || !playbackEngine.isExportDone()) {
            if (taskExecutor != null) {
                taskExecutor.waitUntilDrained();
            }
        }
    }

    @Override
    public void destroy() {
        LogUtil.logDebug(TAG, "lifecycle-operation-destroy: " + this.hashCode());

        // Shut down and dropped first; from here on postTask discards every request because
        // taskExecutor is null.
        if (taskExecutor != null) {
            taskExecutor.shutdown();
            taskExecutor = null;
        }

        // 清空所有观察者
        configManager.deleteObservers();
        // 释放播放引擎
        if (playbackEngine != null) {
            playbackEngine.destroy();
            playbackEngine = null;
        }
        setStatus(-100);
        // clear last event results

        clearEventFlags();
        templateInfo = null;
        initFinished = false;
    }

    @Override
    public SPConfigManager getConfigManager() {
        return configManager;
    }

    @Override
    public SlideInfo getSlideConfig() {
        return templateInfo;
    }

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * Called once per frame. It returns null and renders nothing when there is no engine, no
     * graphic engine or a negative clock time.
     */
    public RenderParams renderFrame() {
        if (playbackEngine == null) {
            return null;
        }

        // size of player may change, update size
        if (playbackEngine.hasGraphicEngine() && eventFlags.isSet("surfaceChanged")) {
            playbackEngine.setSurfaceSize(surfaceSize.x, surfaceSize.y);
            eventFlags.unset("surfaceChanged");
        }

        initRender();
        if (status == 200) {
            LogUtil.logDebug(TAG, "play is paused");
        }
        if (status == 300) {
            LogUtil.logDebug(TAG, "play is stopped");
        }
        if (seeking) {
            LogUtil.logWarn(TAG, "current is seeking, status: " + status);
        }
        FrameTime currentFrameTime = fetchFrameTime();
        if (currentFrameTime == null) {
            return null;
        }
        LogUtil.logDebug(TAG, "gl current playTimePosMs: " + currentFrameTime.toString() + ", isSeeking: " + seeking);
        long playTimePosMs = currentFrameTime.timeMs;
        if (playTimePosMs < 0) {
            return null;
        }
        // The playFinish flag makes end detection fire once per run. Example: with lifetime 5000
        // ms, a clock of 5016 ms and looping on, this calls stopWithRestart(true), which clears
        // stopNoRestart so that onStop restarts play. With looping off, stopNoRestart is set and
        // playback stays stopped.
        if (templateInfo != null && playTimePosMs > templateInfo.getLifetime() && !(eventFlags.isSet("playFinish"))) {
            LogUtil.logDebug(TAG, "play to end, stop");
            eventFlags.set("playFinish");
            stopWithRestart(configManager.isLoop());
            return renderCurrentFrame();
        }

        // Skipped while stopped, or while holdSeek(true) holds seeking.
        if (status != 300 && !seeking) {
            seekEngine(playTimePosMs + (long) 0.0F); // 播放每一帧时让时间轴做一下修正
        }
        // The engine and the listener get the frame time only after initialization and GL setup
        // have both finished.
        if (initFinished && glInitialized) {
            playbackEngine.onFrameTime(currentFrameTime);
        }
        if (renderCallback != null && initFinished && glInitialized) {
            renderCallback.onControlFrameDraw(currentFrameTime);
        }

        // 渲染当前帧
        RenderParams renderParams = renderCurrentFrame();

        if (renderCallback != null && initFinished && !seeking && status != 200) {
            if (templateInfo != null) {
                // Example: lifetime 5000 ms, frame count 150 and a clock of 5016 ms are reported
                // as index 150, progress 1.0 and time 5000 ms.
                if (currentFrameTime.timeMs > templateInfo.getLifetime() || eventFlags.isSet("playFinish")) {
                    currentFrameTime.index = templateInfo.getFrameCount();
                    currentFrameTime.progress = 1.0f;
                    currentFrameTime.timeMs = templateInfo.getLifetime();
                }
                // seekIgnore, set when holdSeek(true) starts a hold, swallows exactly one
                // onControlFrameUpdate.
                if (eventFlags.isSet("seekIgnore")) {
                    eventFlags.unset("seekIgnore");
                } else {
                    renderCallback.onControlFrameUpdate(currentFrameTime);
                }
            }
        }
        LogUtil.logDebug(TAG, "render finish");

        return renderParams;
    }

    public void flushDecoders() {
        if (playbackEngine != null && playbackEngine.hasGraphicEngine()) {
            playbackEngine.getGraphicEngine().drawToScreen();
        }
    }

    /**
     * Once glInitialized is cleared, repeat calls return before reaching the listener or the
     * engine.
     */
    public void unInitGl() {
        LogUtil.logDebug(TAG, "lifecycle-glUnInit: ", hashCode());
        if (!glInitialized) {
            return;
        }
        glInitialized = false;
        if (renderCallback != null) {
            renderCallback.onControlFinish();
        }
        if (playbackEngine != null) {
            playbackEngine.glUnInit();
        }
    }

    /**
     * Saves the status, pauses the queue and the engine, then blocks up to 250 ms on this monitor;
     * a wakeWaiter call from onPause or onInitFinish ends the wait early.
     */
    public void onActivePause() {
        statusBeforeResume = status;
        LogUtil.logDebug(TAG, "lifecycle-onActivePause，status: " + status);
        taskExecutor.pause();
        if (playbackEngine != null) {
            playbackEngine.pause();
            notifyRender();
        }

        LogUtil.logDebug(TAG, "lifecycle-onActivePause-lockAndWait");
        waitForMillis(250);
    }

    /**
     * Playback is restored only if the status saved by onActivePause was 100: a paused controller
     * (200) resumes and a stopped one (300) plays again. The saved value is then reset, so a
     * second call restores nothing.
     */
    public void onActiveResume() {
        LogUtil.logDebug(TAG, "lifecycle-onActiveResume，statusBeforeReOnResume: " + statusBeforeResume + ", status: " + status);
        if (taskExecutor != null) {
            taskExecutor.resume();
        }
        notifyRender();
        if (statusBeforeResume == 100) {
            if (status == 200) {
                resume();
            } else if (status == 300) {
                play();
            }
        }
        statusBeforeResume = -100;
    }

    @Override
    public void pause() {
        postTask(new PauseTask(this));
    }

    /**
     * This is the only method here that starts the task queue, and it does so after enqueueing
     * PlayTask.
     */
    @Override
    public void play() {
        postTask(new PlayTask(this));
        if (taskExecutor != null) {
            taskExecutor.start();
        }

    }

    @Override
    public void stop() {
        stopWithRestart(false);
    }

    /**
     * Checked here and again when ResumeTask runs, because the status can change while the task
     * waits in the queue.
     */
    @Override
    public void resume() {
        if (this.status == 100) {
            LogUtil.logDebug(TAG, "current is resume playing!");
            return;
        }
        postTask(new ResumeTask(this));
    }

    private void postTask(Runnable task) {
        if (taskExecutor != null) {
            taskExecutor.enqueue(task);
        }
    }

    /**
     * Each change made through here is reported to the listener; StopTask assigns the field
     * directly instead.
     */
    public void setStatus(int status) {
        this.status = status;
        if (renderCallback != null) {
            renderCallback.onControlStatusChanged(status);
        }
    }

    /**
     * Sets status 10 and wakes one task blocked in waitForMillis, such as PlayTask or ResumeTask
     * waiting for initialization. Auto-play needs a listener, because the AutoPlayTask is posted
     * through onControlPostRunnable.
     */
    @Override
    public void onInitFinish() {
        LogUtil.logDebug(TAG, "lifecycle-onInitFinish: " + this.hashCode() + " autoPlay: " + configManager.isAutoPlay());
        initFinished = true;
        setStatus(10);
        wakeWaiter();
        if (renderCallback != null) {
            renderCallback.onControlInitFinish();
            if (configManager.isAutoPlay()) {
                renderCallback.onControlPostRunnable(new AutoPlayTask(PlayerController.this));
            }
        }
    }

    /**
     * Restarts with play only when looping is on and stopNoRestart is clear. It then clears every
     * flag, including playFinish, so end detection can fire on the next run.
     */
    @Override
    public void onStop() {
        LogUtil.logDebug(TAG, "lifecycle-onStop: " + this.hashCode());
        setStatus(300);

        if (renderCallback != null) {
            renderCallback.onControlStop();
        }
        if (configManager.isLoop() && !eventFlags.isSet("stopNoRestart")) {
            LogUtil.logDebug(TAG, "=============lifecycle-loop==================");
            play();
        }
        clearEventFlags();
    }

    // millis <= 0 waits until notified
    void waitForMillis(long millis) {
        // Uses this controller's monitor, the one wakeWaiter notifies; an interrupt is printed and
        // the method returns as if it had been woken.
        synchronized (this) {
            try {
                if (millis <= 0) {
                    wait();
                } else {
                    wait(millis);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void seekEngine(long timeMs) {
        if (playbackEngine != null) {
            playbackEngine.setDecodeTime(timeMs);
        }
    }

    public void setControlListener(ControlListener renderCallback) {
        this.renderCallback = renderCallback;
    }

    @Override
    public void onPlay() {
        LogUtil.logDebug(TAG, "lifecycle-onPlay: " + this.hashCode());
        setStatus(100);
        if (this.renderCallback != null) {
            this.renderCallback.onControlPlay();
        }
    }

    /**
     * An empty JSON is only logged, and parsing continues. The template's width and height become
     * the target resolution, a fresh engine is built, and PrepareResTask is queued with the
     * encrypt flag.
     */
    public void loadResJson(String root, String json, boolean encrypt) {
        LogUtil.logInfo(TAG, "res json string: " + json);
        if (TextUtils.isEmpty(json)) {
            LogUtil.logInfo(TAG, "res json is null!");
        }
        templateInfo = new SlideInfo(root, json);
        configManager.setTargetResolution(new Point(templateInfo.getWidth(), templateInfo.getHeight()));
        initEngine();
        postTask(new PrepareResTask(this, encrypt));
    }

    public void setSurfaceSize(int width, int height) {
        surfaceSize.set(width, height);
        eventFlags.set("surfaceChanged");
    }

    public void loadResFromPath(String root, String jsonPath, boolean encrypt) {
        // Example: root "tpl" and jsonPath "a.json" give "tpl/a.json"; a root ending in a slash
        // yields a doubled slash. The result of decodeString is passed on as the JSON text.
        String path = root + "/" + jsonPath;
        LogUtil.logInfo(TAG, "res json path: " + path + ", encrypt: " + encrypt);
        String realPath = ResProvider.decodeString(path, encrypt);
        LogUtil.logInfo(TAG, "res json: " + realPath);
        loadResJson(root, realPath, encrypt);
    }

    /**
     * Ignored when already stopped. A false argument sets stopNoRestart so onStop will not loop,
     * while true clears it. The stop itself runs later as a StopTask.
     */
    private void stopWithRestart(boolean noRestart) {
        if (status == 300) {
            LogUtil.logDebug(TAG, "current is stopped!");
            return;
        }
        // do not restart playing
        if (!noRestart) {
            eventFlags.set("stopNoRestart");
        } else {
            eventFlags.unset("stopNoRestart");
        }

        postTask(new StopTask(this));
    }

    /**
     * After waiting for queued work, type 5 adds an audio layer with an empty string argument and
     * type 7 an image layer, returning the engine's result; any other type returns -1.
     */
    @Override
    public int addLayer(int type) {
        prepareForCommand();
        Log.d(TAG, "register Layer, type: " + type);
        if (type == 5) {
            return playbackEngine.addAudioLayer("");
        } else if (type == 7) {
            return playbackEngine.registerImageLayer();
        }
        return -1;
    }

    /**
     * Wakes a waiter first, for example onActivePause inside its 250 ms wait, then sets status
     * 200.
     */
    @Override
    public void onPause() {
        wakeWaiter();
        setStatus(200);
        LogUtil.logDebug(TAG, "lifecycle-onPause-onManagerPause: " + this.hashCode());
        if (this.renderCallback != null) {
            this.renderCallback.onControlPause();
        }
    }

    @Override
    public void setRegion(int layerId, RectF layerRect) {
        if (layerRect == null) {
            return;
        }
        prepareForCommand();
        if (playbackEngine == null) {
            return;
        }
        playbackEngine.setLayerRect(layerId, layerRect);
    }

    /**
     * Negative timestamps are ignored; otherwise the graphic clock, if present, moves to the
     * timestamp, a render is requested and the listener receives the progress.
     */
    @Override
    public void onSeekTo(int timestamp) {
        LogUtil.logDebug(TAG, "lifecycle-onSeek: " + timestamp + " ,mIsSeeking: " + seeking + ", :" + hashCode());
        if (timestamp < 0) {
            return;
        }
        if (playbackEngine.hasGraphicEngine()) {
            playbackEngine.getGraphicEngine().seekToTime(timestamp);
        }

        notifyRender();
        if (this.renderCallback != null) {
            this.renderCallback.onControlProgress(timestamp);
        }
    }

    @Override
    public void setSlideData(LayerParam layerParamBean) {
        prepareForCommand();
        if (playbackEngine != null) {
            playbackEngine.setFrame(layerParamBean);
        }
    }

    @Override
    public void setResources(SPResParam resParam) {
        if (resParam != null && resParam.getResType() != 0) {
            prepareForCommand();
            if (playbackEngine != null) {
                playbackEngine.updateResource(resParam);
            }
        }
    }

    @Override
    public void seekToTime(float timeMs) {
        // Acts only while holdSeek(true) holds seeking. Otherwise the call is ignored.
        if (playbackEngine != null && seeking) {
            playbackEngine.seekToTime(timeMs);
            if (!playbackEngine.hasDecodeEngineReached(timeMs)) {
                LogUtil.logError(TAG, "no decodeEngine");
                notifyRender();
            }
        }
    }

    /**
     * Hold and release run under seekLock. A hold sets seekIgnore and seeking, records the status
     * and, when playing, pauses the engine and sets status 200 at once. A release lets the engine
     * go, queues a resume if the recorded status was 100, and only then clears seeking.
     */
    @Override
    public void holdSeek(boolean hold) {
        prepareForCommand();
        if (playbackEngine == null) {
            return;
        }
        synchronized (seekLock) {
            if (hold) {
                LogUtil.logInfo(TAG, "hold seek");
                eventFlags.set("seekIgnore");
                seeking = true;
                playbackEngine.holdSeek(true);
                statusBeforeSeek = status;
                if (status == 100) {
                    playbackEngine.pause();
                    setStatus(200);
                }
            } else {
                long current = System.currentTimeMillis();
                playbackEngine.holdSeek(false);
                LogUtil.logInfo(TAG, "release hold seek cost time : " + (System.currentTimeMillis() - current));
                if (statusBeforeSeek == 100) {
                    resume();
                }
                statusBeforeSeek = -100;
                seeking = false;
                LogUtil.logInfo(TAG, "hold seek finish");
            }
        }
    }

    @Override
    public void onResume() {
        LogUtil.logDebug(TAG, "lifecycle-onResume: " + this.hashCode());
        setStatus(100);
        if (this.renderCallback != null) {
            this.renderCallback.onControlResume();
        }
    }

    @Override
    public void onError(final int errorCode, final String errorMsg) {
        LogUtil.logDebug(TAG, "errorCode: " + errorCode);
        // Error 201 is not passed to the listener; it only triggers a render request.
        if (errorCode == 201) {
            notifyRender();
            return;
        }
        if (this.renderCallback != null) {
            this.renderCallback.onControlError(errorCode, errorMsg);
        }
    }

    /**
     * The runnable goes to the listener's onControlPostRunnable and is dropped when there is no
     * listener or the runnable is null.
     */
    @Override
    public void runOnUiThread(final Runnable runnable) {
        if (renderCallback != null && runnable != null) {
            LogUtil.logInfo(TAG, "onManagerQueueEvent");
            renderCallback.onControlPostRunnable(runnable);
        }
    }
}
