/*
 * Wraps one inner decode engine picked by CodecManager, forwards playback, GL and query calls to
 * it, and swaps in a new engine after a hardware decode error. setSource and loadSource build the
 * inner engine through createEngine, which attaches a HardwareFallbackListener. While useCodec is
 * set, that listener turns the first error into code 201, clears useCodec and raises
 * hardwareFallback. The next seekTo then builds a replacement whose selection sees useCodec false.
 * Before any source is set, control calls only update engineStatus and queries return fixed
 * defaults.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cydelor.common.utils.DebugUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.codec.FrameBuffer;
import com.cydelor.slideplayersdk.player.PostCallback;

/**
 * 解码引擎，硬解失败时切换为软解
 *
 */
class AutoDecodeEngine extends DecodeEngine {

    /**
     * Kept so createEngine can hand the same source to a replacement engine built during fallback.
     */
    private Uri videoUri;

    /**
     * Null until the first successful setSource and again after destroy; the forwarding methods
     * check it and fall back to defaults.
     */
    private DecodeEngine currentEngine;

    /**
     * Package-private so HardwareFallbackListener can set it; that listener sets it only while
     * useCodec is true and clears useCodec together with it, and seekTo consumes it.
     */
    boolean hardwareFallback = false;

    /**
     * Wrapper-level status, separate from the inner engine's getState: first createEngine sets 10,
     * play and resume set 100, pause sets 200, stop and destroy set 300.
     */
    private int engineStatus = -100;

    /**
     * The three flags are read on every createEngine call and passed to selectDecodeEngine, so
     * clearing useCodec changes what the next engine is.
     */
    public AutoDecodeEngine(Context context, boolean useCodec, boolean isAudioLayer, boolean isSaving) {
        super(context);
        this.useCodec = useCodec;
        this.isAudioLayer = isAudioLayer;
        this.isSaving = isSaving;
    }

    @Override
    public void pause() {
        if (currentEngine != null) {
            currentEngine.pause();
        }
        // Updated even with no inner engine, so calls made before a source is set still change the
        // wrapper status.
        engineStatus = 200;
    }

    @Override
    public void play() {
        if (currentEngine != null) {
            currentEngine.play();
        }
        engineStatus = 100;
    }

    @Override
    public void resume() {
        if (currentEngine != null) {
            currentEngine.resume();
        }
        engineStatus = 100;
    }

    @Override
    public void stop() {
        if (currentEngine != null) {
            currentEngine.stop();
        }
        engineStatus = 300;
    }

    @Override
    public void glInit() {
        if (currentEngine != null) {
            currentEngine.glInit();
        }
    }

    @Override
    void onRelease() {
        if (currentEngine != null && currentEngine.usesCodec() && DebugUtil.isEnabled()) {
            currentEngine.onRelease();
        }
    }

    @Override
    public void glUnInit() {
        if (currentEngine != null) {
            currentEngine.glUnInit();
        }
    }

    @Override
    public boolean isSourceLoaded() {
        // True as soon as an inner engine exists, even if it has not finished preparing;
        // isPrepared reports that separately.
        return currentEngine != null;
    }

    @Override
    public boolean isRunning() {
        if (currentEngine != null) {
            return currentEngine.isRunning();
        } else {
            return false;
        }
    }

    /**
     * With no inner engine, this reports usesCodec true and isPrepared false.
     */
    @Override
    public boolean usesCodec() {
        if (currentEngine != null) {
            return currentEngine.usesCodec();
        }
        return true;
    }

    @Override
    public boolean isPrepared() {
        if (currentEngine != null) {
            return currentEngine.isPrepared();
        }
        return false;
    }

    @Override
    public void destroy() {
        if (currentEngine != null) {
            currentEngine.destroy();
            // Clearing the reference sends later calls to their no-engine branches, and the next
            // setSource creates a fresh engine without destroying this one again.
            currentEngine = null;
        }
        engineStatus = 300;
    }

    @Override
    public void setLogLevel(int level) {
        if (currentEngine != null) {
            currentEngine.setLogLevel(level);
        }
    }

    @Override
    public void setSource(Uri uri) {
        // A null uri leaves the previous uri and inner engine untouched.
        if (uri == null) {
            LogUtil.error("DecodeEngineAuto", "load resource error. video uri path is null!");
            return;
        }
        videoUri = uri;
        // currentEngine is not cleared here, so createEngine sees it non-null and leaves
        // engineStatus as it is on a reload.
        if (currentEngine != null) {
            currentEngine.destroy();
        }
        currentEngine = createEngine();
    }

    @Override
    public void loadSource(String path, boolean isUserVideo) {
        if (TextUtils.isEmpty(path)) {
            LogUtil.error("DecodeEngineAuto", "load resource error. video res path is null!");
            return;
        }
        this.path = path;
        // isUserVideo is not passed on; createEngine copies the inherited userVideo field to the
        // new engine instead.
        setSource(Uri.parse(this.path));
    }

    @Override
    public float getDuration() {
        if (currentEngine != null) {
            return currentEngine.getDuration();
        }
        return 0;
    }

    /**
     * After a hardware error, the engine is swapped on the next seekTo. The local engineStatus
     * shadows the field and holds the old engine's state, read before glUnInit. The new engine is
     * created before the old one is destroyed. The seek runs through seekToTime, bracketed by
     * holdSeek(true) and holdSeek(false). Playback resumes only if the old state was 2 or 3.
     */
    @Override
    public void seekTo(float timeStamp) {
        if (hardwareFallback) {
            hardwareFallback = false;
            int engineStatus = currentEngine.getState();
            currentEngine.glUnInit();
            DecodeEngine oldEngine = currentEngine;
            currentEngine = createEngine();
            long destroyStartTime = System.currentTimeMillis();
            oldEngine.destroy();
            // The logged time covers only the old engine's destroy call, not the creation of the
            // new one.
            LogUtil.error("DecodeEngineAuto", "codec策略：销毁硬解码器,costTime: " + (System.currentTimeMillis() - destroyStartTime));
            currentEngine.holdSeek(true);
            currentEngine.seekToTime(timeStamp);
            currentEngine.holdSeek(false);
            if (engineStatus == 2 || engineStatus == 3) {
                currentEngine.resume();
            }
        } else {
            // Without a pending fallback the seek goes straight to the inner engine's own seekTo
            // and its filtering.
            if (currentEngine != null) {
                currentEngine.seekTo(timeStamp);
            }
        }
    }

    @Override
    public void seekToTime(float timeStamp) {
        if (currentEngine != null) {
            currentEngine.seekToTime(timeStamp);
        }
    }

    @Override
    public void holdSeek(boolean seeking) {
        if (currentEngine != null) {
            currentEngine.holdSeek(seeking);
        }
    }

    @Override
    public FrameBuffer getCurrentFrame() {
        if (currentEngine != null) {
            return currentEngine.getCurrentFrame();
        }
        return null;
    }

    @Override
    public void setLifecycleListener(DecodeLifecycleListener lifecycleListener) {
        // Stored in the base class as well, so createEngine can attach the same listener to any
        // later replacement engine.
        super.setLifecycleListener(lifecycleListener);
        if (currentEngine != null) {
            currentEngine.setLifecycleListener(lifecycleListener);
        }
    }

    @Override
    int getState() {
        if (currentEngine != null) {
            return currentEngine.getState();
        }
        return 0;
    }

    @Override
    int getEngineType() {
        if (currentEngine != null) {
            return currentEngine.getEngineType();
        }
        return 0;
    }

    @Override
    public void setTaskRunner(PostCallback<DecodeEngine> runner) {
        // Kept in the base class for the same reason as the lifecycle listener: replacement
        // engines get it in createEngine.
        super.setTaskRunner(runner);
        if (currentEngine != null) {
            currentEngine.setTaskRunner(runner);
        }
    }

    /**
     * Copies userVideo, sizeRange, runner and listener to the new engine. The fallback observer is
     * registered before setSource, so errors raised while loading already reach this wrapper.
     * engineStatus becomes 10 only on the first creation.
     */
    private DecodeEngine createEngine() {
        if (currentEngine == null) {
            engineStatus = 10;
        }
        // useCodec is read at call time; after HardwareFallbackListener clears it, a replacement
        // is selected with useCodec false.
        DecodeEngine newEngine = CodecManager.getInstance().selectDecodeEngine(context, useCodec, isAudioLayer, isSaving);
        newEngine.userVideo = userVideo;
        newEngine.sizeRange = sizeRange;
        newEngine.setTaskRunner(taskRunner);
        newEngine.setLifecycleListener(lifecycleListener);
        newEngine.setErrorListener(new HardwareFallbackListener(this));
        newEngine.setSource(videoUri);
        return newEngine;
    }

}
