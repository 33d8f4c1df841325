/*
 * Wraps one inner EncodeEngine chosen by CodecManager, forwards control calls to it and acts as
 * its encode listener, so events are filtered or rescaled before reaching this engine's own
 * listener. Errors from the inner encoder go through an AutoEncodeCallback, which may set the
 * stopped flag. When isHardwareEnabled() is called while the inner encoder reports isFinished(), a
 * fresh encoder created with false replaces it, and the share of work already done becomes an
 * offset for later progress.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;

import com.cydelor.common.utils.DebugUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.codec.CodecInfo;
import com.cydelor.slideplayersdk.codec.FrameBuffer;
import com.cydelor.slideplayersdk.util.ErrorMessages;

class AutoEncodeEngine extends EncodeEngine implements EncodeLifecycleListener {
    /**
     * Target of the forwarded calls; each forwarding method returns quietly while it is null.
     */
    private EncodeEngine activeEncoder;
    /**
     * Set by AutoEncodeCallback or by a debug-triggered failure in seek; once true, seek and
     * onEncodeStart stop passing anything on.
     */
    boolean stopped;
    /**
     * Share of the work done by the encoder replaced in isHardwareEnabled(); zero until a swap
     * happens.
     */
    private float progressOffset;

    private boolean testFailureTriggered;

    public AutoEncodeEngine(Context context, boolean hardware) {
        super(context);
        stopped = false;
        progressOffset = 0f;
        testFailureTriggered = false;

        // The constructor argument is kept in the inherited finished field and also decides which
        // encoder CodecManager returns.
        this.finished = hardware;
        activeEncoder = createEncoder(this.finished);
    }

    @Override
    int getLayerType() {
        return (activeEncoder == null) ? -100 : activeEncoder.getLayerType();
    }

    @Override
    void pause() {
        if (activeEncoder == null) {
            return;
        }
        activeEncoder.pause();
    }

    @Override
    void resume() {
        if (activeEncoder == null) {
            return;
        }
        activeEncoder.resume();
    }

    @Override
    public boolean isFinished() {
        return (activeEncoder != null) && activeEncoder.isFinished();
    }

    @Override
    void cancel() {
        if (activeEncoder == null) {
            return;
        }
        activeEncoder.cancel();
    }

    @Override
    boolean isHardwareEnabled() {
        // Nothing is swapped, and true is returned, unless an inner encoder exists and reports
        // isFinished().
        if ((activeEncoder == null) || !activeEncoder.isFinished()) {
            return true;
        }

        finished = false;

        EncodeEngine encoder = activeEncoder;
        CodecInfo codecInfo = encoder.codecInfo;
        // For example 30 frames done against a codecInfo.rotation of 120 with speed 0.5 gives an
        // offset of 0.125.
        progressOffset = 1f * encoder.progressCount /
                codecInfo.rotation * encoder.speed;

        activeEncoder = createEncoder(false);

        // The old encoder is resumed, finished and started in that order after its replacement is
        // built; the replacement then gets the same codec info and its result is returned.
        encoder.resume();
        encoder.finish();
        encoder.start();

        return activeEncoder.setCodecInfo(codecInfo);
    }

    @Override
    void finish() {
        if (activeEncoder == null) {
            return;
        }
        activeEncoder.finish();
    }

    @Override
    void onHardwareBreak() {
        // Only records a forced failure, in debug builds and while the inner encoder reports
        // isFinished(); seek acts on it.
        if (activeEncoder != null && activeEncoder.isFinished() && DebugUtil.isDebug()) {
            testFailureTriggered = true;
            LogUtil.error("EncodeEngineAuto",
                    "codec策略：test触发硬编强制失败事件, where: 保存, who: " + hashCode());
        }
    }

    private EncodeEngine createEncoder(boolean hardware) {
        CodecManager factory = CodecManager.getInstance();
        EncodeEngine engine = factory.selectRenderEngine(context, hardware);
        // Both listeners point back at this engine, so events from the inner encoder pass through
        // it.
        engine.setEncodeListener(this);
        engine.setLifecycleListener(new AutoEncodeCallback(this));
        return engine;
    }

    @Override
    boolean setCodecInfo(CodecInfo codecInfo) {
        return (activeEncoder != null) && activeEncoder.setCodecInfo(codecInfo);
    }

    @Override
    void encodeFrame(FrameBuffer frameBuffer) {
        if (activeEncoder == null) {
            return;
        }
        activeEncoder.encodeFrame(frameBuffer);
    }

    @Override
    void seek(int index, int ts) {
        if (!(activeEncoder == null || stopped)) {
            // A recorded forced failure is consumed on the next seek: the frame is not forwarded,
            // the engine stops, and code 1000 is reported with 1005 appended.
            if (DebugUtil.isDebug() && activeEncoder.isFinished() && testFailureTriggered) {
                testFailureTriggered = false;
                stopped = true;
                if (lifecycleListener != null) {
                    lifecycleListener.onError(
                            this, 1000, ErrorMessages.getErrorMessage(1000) + ", code: 1005");
                }
            } else {
                activeEncoder.seek(index, ts);
            }
        }
    }

    @Override
    void start() {
        if (activeEncoder == null) {
            return;
        }
        activeEncoder.start();
    }

    @Override
    public void onEncodeStart(EncodeEngine handle) {
        if (listener != null && !stopped) {
            listener.onEncodeStart(handle);
        }
    }

    @Override
    public void onEncodeProgress(EncodeEngine handle, float progressValue) {
        if (listener != null) {
            float val = progressValue;

            float offset = this.progressOffset;
            // Values below the offset are squeezed into a narrow band just above it: with offset
            // 0.25, a raw 0.1 becomes 0.1 * 0.01 / 0.25 + 0.25 = 0.254.
            if ((offset > 0f) && (progressValue < offset)) {
                val = (progressValue * 0.01f) / offset + offset;
            }

            listener.onEncodeProgress(handle, val);
        }
    }

    @Override
    public void onEncodeFinish(EncodeEngine handle, String pathname) {
        if (listener != null) {
            listener.onEncodeFinish(handle, pathname);
        }
    }

    @Override
    public void onEncodeError(EncodeEngine handle, int msgType) {
        if (listener != null) {
            // Errors from an encoder whose isFinished() is false are all forwarded; otherwise only
            // codes 1004 and 1002 get through.
            if (!handle.isFinished()) {
                listener.onEncodeError(handle, msgType);
            } else if (msgType == 1004 || msgType == 1002) {
                listener.onEncodeError(handle, msgType);
            }
        }
    }
}
