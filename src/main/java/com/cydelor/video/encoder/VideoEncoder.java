/*
 * Holds the state shared by the Surface-fed H.264 encoders: codec, muxer, input surface, track
 * index and frame timing, which subclass constructors fill in. It provides pause/resume,
 * end-of-stream signalling, counters and release, while subclasses supply draining and timestamp
 * generation.
 */
package com.cydelor.video.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaMuxer;
import android.view.Surface;

import com.cydelor.common.utils.LogUtil;

@TargetApi(18)
public abstract class VideoEncoder {
    protected static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video
    /**
     * Used as the dequeueOutputBuffer timeout, in microseconds.
     */
    protected static final int TIMEOUT_USEC = 10000;//10 ms
    protected MediaCodec codec;
    protected MediaMuxer muxer;
    protected Surface inputSurface;
    protected int trackIndex;
    /*     编码的帧率      */
    protected static int frameRate = 25;
    /*     编码的帧间隔      */
    protected int frameDuration = 30000;
    /*     编码的帧索引      */
    protected int frameIndex;
    protected EncoderListener listener;
    /**
     * Volatile so a pause set from another thread ends the synchronous drain loop.
     */
    protected volatile boolean paused = false;
    protected boolean draining = false;
    /**
     * -1 means no base timestamp has been taken yet.
     */
    protected long baseTimestamp = -1;
    protected int frameCount = 0;
    /**
     * Incremented by AsyncVideoEncoder for each output callback.
     */
    protected int outputCount = 0;

    public Surface getInputSurface() {
        return inputSurface;
    }

    public int getOutputCount() {
        return outputCount;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void pause() {
        this.paused = true;
    }

    public void resume() {
        this.paused = false;
    }

    /**
     * The codec is stopped before the muxer; muxer.stop throws if the muxer never started, which
     * is caught so release still runs. Nulling both fields makes a second call do nothing.
     */
    public void release() {
        LogUtil.info("VideoEncodeCore", "releasing encoder objects");
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }

        if (muxer != null) {
            try {
                muxer.stop();
            } catch (IllegalStateException e) {
                LogUtil.info("VideoEncodeCore", "muxer stop failed: " + e.getMessage());
            }
            muxer.release();
            muxer = null;
        }
    }

    /**
     * Does nothing when the codec is gone; failures are logged, not thrown.
     */
    public void signalEndOfStream() {
        try {
            if (codec != null) {
                codec.signalEndOfInputStream();
            }
        } catch (Exception e) {
            LogUtil.info("VideoEncodeCore", "signalEndOfInputStream failed: " + e.getMessage());
        }
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public abstract void drainEncoder(boolean endOfStream);

    public abstract long nextTimestampNs();

    public interface EncoderListener {
        void onConfigured(boolean success);

        void onError(int errorCode, String errorMessage);
    }
}
