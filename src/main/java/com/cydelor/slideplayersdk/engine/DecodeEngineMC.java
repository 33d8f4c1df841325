/*
 * Decodes the video track of a media source into a SurfaceTexture with MediaCodec, with all
 * decoding done by handleMessage as the event loop delivers init, decode, seek and stop messages.
 * setSource reads frame info, builds the SurfaceTexture, its Surface and the frame buffer, selects
 * the first video track and posts an init message; the handler then configures the codec and
 * decodes a first frame. play, seekTo, seekToTime and holdSeek post messages carrying a target
 * time in ms, and the handler compares that consume position with the last decoded position and
 * the surrounding key-frame section to choose between seeking the extractor, decoding more frames
 * or stopping. In saving mode seekTo blocks the caller until the handler has marked its numbered
 * request handled. glInit and glUnInit attach and detach an OES texture that updateTexImage
 * refreshes.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.cydelor.common.utils.DebugUtil;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.thread.HandlerQueue;
import com.cydelor.slideplayersdk.codec.FrameBuffer;
import com.cydelor.slideplayersdk.observer.PlayerState;
import com.cydelor.slideplayersdk.util.ErrorMessages;
import com.cydelor.slideplayersdk.util2.FileUtil;
import com.cydelor.slideplayersdk.util2.GlesSupport;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Registered as its own SurfaceTexture frame-available listener, but that callback only logs;
 * frames reach the texture through updateTexImage.
 */
final class DecodeEngineMC extends DecodeEngine implements SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "DecodeEngineMC";

    // 消息类型
    private static final int MESSAGE_INIT = 1;
    private static final int MESSAGE_SEEK = 2;
    private static final int MESSAGE_DECODE = 3;
    private static final int MESSAGE_STOP = 4;
    /**
     * Posted only by onRelease in debug builds; handleMessage then throws an extract exception so
     * the codec error path can be exercised.
     */
    private static final int MESSAGE_RELEASE_CRASH = 5;

    // 引擎状态 / 生命周期事件
    private static final int STATE_INITIALIZED = 1;
    /**
     * Each state value is also the event code passed to dispatchLifecycle; STATE_SEEKED is only
     * dispatched, never stored in state.
     */
    private static final int STATE_PLAYING = 2;
    private static final int STATE_RESUMED = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_DESTROYED = 6;
    private static final int STATE_SEEKED = 7;

    // 错误码
    private static final int ERROR_MEDIA_CODEC_EXTRACT = 102;
    /**
     * Passed to dispatchError together with the text ErrorMessages returns for the same code.
     */
    private static final int ERROR_MEDIA_CODEC_NO_AVAILABLE_TRACK = 103;
    private static final int ERROR_MEDIA_CODEC_CONFIGURE = 104;

    /**
     * Index of the last sample submitted to the codec, derived as sample time over frame interval:
     * 2000 ms at 30 fps gives 2000 / 33.33 = 60.
     */
    private int mCurrentFrameIndex;
    /**
     * Index of the last frame the codec output, -1 before any; handleMessage subtracts its value
     * before the decode loop to count frames decoded per message.
     */
    private int mDecodedFrameIndex = -1;
    /**
     * Returned by getCurrentFrame until output end is reached.
     */
    FrameBuffer mFrameRenderer;

    /**
     * Set to null by releaseEventLoop; sendEventCode, postMessage, sendSeekEvent and seekToTime
     * return early when it is null.
     */
    private HandlerQueue mEventLoop;
    /**
     * Created with texture name 0 and detached at once, so the codec can render into it before
     * glInit attaches a real texture.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * Wraps mSurfaceTexture and is the output surface the codec is configured with.
     */
    private Surface mSurface;

    private MediaExtractor mMediaExtractor;

    private MediaCodec mMediaCodec;
    /**
     * Filled by dequeueOutputBuffer with the presentation time and flags of each output frame;
     * created in setSource only when a video track exists.
     */
    private MediaCodec.BufferInfo mBufferInfo;

    /**
     * Stays -1 when the source has no video track, which also keeps registerEventListener from
     * installing a handler.
     */
    private int mVideoTrackIndex = -1;
    private Uri mVideoUri;

    /**
     * Set once the extractor runs out and an end-of-stream buffer is queued, after which no more
     * input is fed until a seek clears it.
     */
    private boolean mCodecInputEOS = false;
    /**
     * Volatile because seekTo and seekToTime read it on the caller thread while the handler writes
     * it.
     */
    private volatile boolean mCodecOutputEOS = false;
    /**
     * 0 means no GL texture is attached to mSurfaceTexture.
     */
    private int mGlTextureId = 0;
    /**
     * Copies the output end flag after the end buffer is released; getCurrentFrame then returns
     * null and waitFrameDecodeFinish stops waiting.
     */
    private boolean outputFinished = false;

    /**
     * Cleared at the start of handleMessage and set at the end of a message handled without
     * exception; waitFrameDecodeFinish polls it.
     */
    private volatile boolean frameDecoded = false;
    /**
     * Sequence of the blocking decode request that seekTo waits on, or 0 when none is pending.
     */
    private volatile int mPendingSyncSeq = 0;
    /**
     * Last nonzero arg1 the handler finished, compared with mPendingSyncSeq: the first blocking
     * seekTo posts arg1 1 and waits until this field holds 1.
     */
    private volatile int mHandledSyncSeq = 0;
    /**
     * Counter only the blocking seekTo increments, so each blocking request gets a new, nonzero
     * sequence.
     */
    private int mSyncDecodeSeq = 0;
    private DecodeSyncState mSyncState = new DecodeSyncState();


    /**
     * Set by seekToTime on the caller thread and read by the decode loop on the handler thread.
     */
    private volatile boolean seekInterrupted = false;
    /**
     * State recorded by holdSeek(true).
     */
    protected int statusBeforeSeek = 0;


    /**
     * Starts paused and creates its own event loop; the observable label tells saving and preview
     * instances apart.
     */
    public DecodeEngineMC(Context context, boolean isSaving) {
        super(context);
        paused = true;
        this.isSaving = isSaving;
        mEventLoop = new HandlerQueue();
        observable = PlayerState.create("Decode-MediaCodec", isSaving ? "保存" : "预览");
    }

    /**
     * A failing release is only logged; the field is nulled anyway so isDecoderReady reports false
     * afterwards.
     */
    private void releaseExtractor() {
        if (null != mMediaExtractor) {
            try {
                mMediaExtractor.release();
            } catch (Throwable e) {
                LogUtil.w(TAG, "releaseMediaExtractor exception: " + e.toString());
            }
            mMediaExtractor = null;
        }
    }

    /**
     * Removes the listener before release so no callback reaches this engine for a released
     * texture.
     */
    private void releaseSurfaceTexture() {
        if (null != mSurfaceTexture) {
            LogUtil.d(TAG, "lifecycle-releaseSurfaceTexture, self: " + hashCode());
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    /**
     * Queued decode and seek messages are cancelled by code before the loop itself is released.
     */
    private void releaseEventLoop() {
        // 消息队列清除
        if (null != mEventLoop) {
            mEventLoop.cancelMessages(MESSAGE_DECODE);
            mEventLoop.cancelMessages(MESSAGE_SEEK);

            mEventLoop.release();
            mEventLoop = null;
        }
    }

    /**
     * Clears both the frame counters and flags and the three positions plus key section held in
     * mSyncState.
     */
    private void resetDecodeState() {
        resetStatusFlags();
        mSyncState.reset();
    }

    /**
     * Returns the counters and end flags to their initial values so the next decode starts as on a
     * fresh source.
     */
    private void resetStatusFlags() {
        mCurrentFrameIndex = 0;
        mDecodedFrameIndex = -1;
        mCodecInputEOS = false;
        mCodecOutputEOS = false;
        outputFinished = false;
        frameDecoded = false;
    }

    private void sendResumeEvent() {
        sendEventCode(MESSAGE_DECODE);
    }

    private void sendInitEvent() {
        sendEventCode(MESSAGE_INIT);
    }

    /**
     * Installs a handler bound to this engine only when a video track was found; without one no
     * listener is set here.
     */
    private void registerEventListener() {
        if (mVideoTrackIndex >= 0) {
            WeakMessageHandler<DecodeEngineMC> listener = new WeakMessageHandler<>(this);
            mEventLoop.setListener(listener);
        }
    }

    private void throwTestCrash() throws MediaCodecExtractException {
        if (DebugUtil.isDebug()) {
            throw new MediaCodecExtractException("manual crash for test");
        }
    }

    /**
     * Recomputes the key-frame section around the current consume position; a null or invalid
     * result is stored as the {-1, 1} sentinel.
     */
    private void updateKeySection() {
        long[] keySection = computeKeySection(mSyncState.consumePosition);
        mSyncState.setKeySection(keySection);
    }

    /**
     * Hands a DelayedStartTask for this engine to runTask.
     */
    private void postTextureUpload() {
        runTask(new DelayedStartTask(this));
    }

    /**
     * Negative times are ignored. The consume position is written at once on the caller thread,
     * before the handler runs, and the time travels as a boxed Long in msg.obj that the handler
     * casts back to long.
     */
    private void sendSeekEvent(long startTime) {
        if (startTime < 0 || mEventLoop == null) {
            return;
        }
        mSyncState.setConsumePosition(startTime);
        Message msg = mEventLoop.obtainMessage();
        msg.what = MESSAGE_SEEK;
        msg.obj = startTime;
        LogUtil.i(TAG, "send event decode seek to: " + startTime + ", msg: " + msg.hashCode()
                + " muted: " + userVideo);
        postMessage(msg);
    }

    /**
     * Repeats decodeOneStep while it returns DECODE_AGAIN and stops on a frame, end, error or
     * invalid result, or on output end, release or destroy. Because lastFrameTime is set once,
     * costTime is the total time of the loop; past 500 ms on a ready engine it throws, which
     * handleMessage turns into an extract error.
     */
    private void decodeUntilFrame() throws MediaCodecExtractException {
        boolean isFinish = false;
        long lastFrameTime = System.currentTimeMillis();
        while (!isFinish) {
            int decodeStatus = decodeOneStep();
            LogUtil.i(TAG, "decodeStatus: " + decodeStatus + " muted: " + userVideo);
            isFinish = decodeStatus != DecodeResult.DECODE_AGAIN;
            if (mCodecOutputEOS || released || state == STATE_DESTROYED) {
                isFinish = true;
            }
            long costTime = System.currentTimeMillis() - lastFrameTime;
            if (costTime > 500 && ready) {
                LogUtil.w(TAG, "decodeUntilOneVideoFrame costTime:" + costTime);
                throw new MediaCodecExtractException("MediaCodec 跌入死循环，no output from decoder available");
            }
        }
    }

    /**
     * Each call feeds at most one input sample and drains at most one output buffer, waiting up to
     * 1000 microseconds for each. Returns DECODE_INVALID when codec or extractor is missing, and
     * wraps any throwable in MediaCodecExtractException.
     */
    private int decodeOneStep() throws MediaCodecExtractException {
        if (!isDecoderReady()) {
            LogUtil.w(TAG, "mediaCodec decoder is inValid, self:" + hashCode());
            return DecodeResult.DECODE_INVALID;
        }

        long lastFrameTime = System.currentTimeMillis();

        try {
            // Feed more data to the decoder.
            if (!mCodecInputEOS) {
                int inputBufIndex = mMediaCodec.dequeueInputBuffer(1000);
                if (inputBufIndex >= 0) {
                    ByteBuffer inputBuf;
                    // getInputBuffer exists from API 21; older releases index the input buffer
                    // array.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        inputBuf = mMediaCodec.getInputBuffer(inputBufIndex);
                    } else {
                        inputBuf = mMediaCodec.getInputBuffers()[inputBufIndex];
                    }
                    int chunkSize = mMediaExtractor.readSampleData(inputBuf, 0);
                    // Converts microseconds to ms; at end of stream getSampleTime gives -1, and -1
                    // / 1000 in long arithmetic yields 0.
                    long sampleTime = mMediaExtractor.getSampleTime() / 1000L;
                    mSyncState.setSamplePosition(sampleTime);
                    LogUtil.i(TAG, "decode sample time: " + sampleTime);

                    if (chunkSize < 0) {
                        // End of stream -- send empty frame with EOS flag set.
                        mMediaCodec.queueInputBuffer(inputBufIndex, 0, 0, 0L,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        mCodecInputEOS = true;
                        LogUtil.i(TAG, "decode input EOS");
                    } else {
                        // A sample from another track is still queued; the mismatch is only
                        // logged.
                        if (mMediaExtractor.getSampleTrackIndex() != mVideoTrackIndex) {
                            LogUtil.d(TAG, "warning: got sample from track " +
                                    mMediaExtractor.getSampleTrackIndex() + ", expected " + mVideoTrackIndex);
                        }
                        long presentationTimeUs = mMediaExtractor.getSampleTime();
                        mMediaCodec.queueInputBuffer(inputBufIndex, 0, chunkSize,
                                presentationTimeUs, 0 /*flags*/);
                        LogUtil.w(TAG, "submitted frame " + mCurrentFrameIndex + " to decoder, size: " + chunkSize,
                                new Object[0]);

                        // Same frame-interval division as for decoded frames, using the ms sample
                        // time read before advance.
                        mCurrentFrameIndex = (int) (sampleTime / (1000.0f / frameInfo.frameRate));
                        mMediaExtractor.advance();
                    }
                } else {
                    LogUtil.i(TAG, "input buffer not available");
                }
            }

            // DECODE_END stays the result when output end was already reached, which also ends
            // decodeUntilFrame.
            int result = DecodeResult.DECODE_END;
            if (!mCodecOutputEOS) {
                int outputBufIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 1000);
                // The timeout and the two info codes below all return DECODE_AGAIN, so
                // decodeUntilFrame keeps polling until a real buffer arrives.
                if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    LogUtil.w(TAG, "no output from decoder available", new Object[0]);
                    result = DecodeResult.DECODE_AGAIN;
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // not important for us, since we're using Surface
                    LogUtil.w(TAG, "decoder output buffers changed", new Object[0]);
                    result = DecodeResult.DECODE_AGAIN;
                } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat newFormat = mMediaCodec.getOutputFormat();
                    LogUtil.w(TAG, "decoder output format changed: " + newFormat, new Object[0]);
                    result = DecodeResult.DECODE_AGAIN;
                } else if (outputBufIndex < 0) {
                    LogUtil.d(TAG, "unexpected result from decoder.dequeueOutputBuffer: " +
                            outputBufIndex);
                    return DecodeResult.DECODE_ERROR;
                } else {
                    LogUtil.w(TAG, "out buffer index: " + outputBufIndex + " ,size: " + mBufferInfo.size,
                            new Object[0]);
                    result = DecodeResult.DECODE_FRAME;
                    if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        LogUtil.i(TAG, "decoder output EOS");
                        mCodecOutputEOS = true;
                    }

                    // The extractor has already advanced, so this is the next sample's time and
                    // the logged delta shows how far input runs ahead of output.
                    long sampleTime = mMediaExtractor.getSampleTime() / 1000;
                    long decodeTime = mBufferInfo.presentationTimeUs / 1000;
                    LogUtil.w(TAG, "sampleTime: " + sampleTime + " ,decodeTime: " + decodeTime +
                            " ,delta: " + (sampleTime - decodeTime), new Object[0]);


                    // As soon as we call releaseOutputBuffer, the buffer will be forwarded
                    // to SurfaceTexture to convert to a texture.
                    boolean doRender = (mBufferInfo.size != 0);
                    // Releasing with render true sends the buffer to the Surface and so to
                    // mSurfaceTexture; an empty buffer is dropped.
                    mMediaCodec.releaseOutputBuffer(outputBufIndex, doRender);

                    outputFinished = mCodecOutputEOS;

                    // The end buffer does not move decodePosition and turns the result into
                    // DECODE_END.
                    if (!mCodecOutputEOS) {
                        mSyncState.setDecodePosition(decodeTime);
                        LogUtil.i(TAG, "current videoDecodePosition：" + decodeTime);
                    } else {
                        result = DecodeResult.DECODE_END;
                    }
                    mDecodedFrameIndex = (int) (decodeTime / (1000.0f / frameInfo.frameRate));
                    long t2 = System.currentTimeMillis();
                    LogUtil.w(TAG, "decode frame index:" + mDecodedFrameIndex + ", cost time "
                            + (t2 - lastFrameTime) + ", width: " + frameInfo.width + ", height: " + frameInfo.height,
                            new Object[0]);

                    LogUtil.i(TAG, "frame " + mDecodedFrameIndex);
                }
            }
            return result;
        }catch (Throwable throwable){
            throw new MediaCodecExtractException(throwable.toString());
        }
    }

    /**
     * On IOException the failure is logged and -1 is returned, while mMediaExtractor stays
     * assigned to the new extractor.
     */
    private int prepareVideoTrack() {
        mMediaExtractor = new MediaExtractor();
        int trackIndex = -1;
        try {
            mMediaExtractor.setDataSource(context, mVideoUri, null);

            // Select the first video track we find, ignore the rest.
            trackIndex = selectTrackByMime(mMediaExtractor, "video/");
            if (trackIndex >= 0) {
                mMediaExtractor.selectTrack(trackIndex);
            }
        } catch (IOException e) {
            LogUtil.w(TAG, "internalPrepareVideo exception: " + e.toString() + " muted: " + userVideo);
        }
        return trackIndex;
    }

    /**
     * Flush failures are logged and ignored so a seek can still go on.
     */
    private void flushDecoder() {
        if (mMediaCodec != null) {
            try {
                mMediaCodec.flush();
            } catch (Exception e) {
                LogUtil.w(TAG, "flush exception: " + e.getMessage() + " muted: " + userVideo);
            }
        }
    }

    /**
     * Asynchronous seek: targets are clamped to duration minus 10 ms, so with duration 5000 a
     * request for 6000 becomes 4990, and a target within 10 ms of the consume position is dropped.
     * Setting seekInterrupted ends a decode loop in progress, and any queued seek is replaced by
     * this one.
     */
    @Override
    public void seekToTime(float targetTime) {
        if (targetTime < 0 || mEventLoop == null) {
            return;
        }

        // 自制视频seek处理
        if (userVideo) {
            // For user video, a request past the end after output end has been reached is ignored.
            if (targetTime > frameInfo.duration && mCodecOutputEOS) {
                return;
            }
        }

        if (targetTime > frameInfo.duration - 10) {
            targetTime = frameInfo.duration - 10;
        }

        if (Math.abs(targetTime - mSyncState.consumePosition) <= 10) {
            LogUtil.w(TAG, "no need seek muted: " + userVideo);
            return;
        }

        seekInterrupted = true;

        mEventLoop.cancelMessages(MESSAGE_SEEK);
        sendSeekEvent((long) targetTime);
    }

    /**
     * Polls every 5 ms until handleMessage sets frameDecoded, and, while a blocking seekTo request
     * is pending, until that request has been handled. A threshold of 0 or less means no
     * time limit. It also stops on output end, release or STATE_STOPPED, so a failed decode cannot
     * hold the caller forever.
     */
    private void waitFrameDecodeFinish(int timeThreshold) {
        if (isAwaitedFrameDecoded()) {
            return;
        }
        // Counts requested sleep time, not wall time: with a threshold of 1000 the loop stops
        // after 200 sleeps of 5 ms.
        boolean isSleep = !isAwaitedFrameDecoded();
        long totalSleep = 0;
        while (isSleep && !outputFinished && !released && state != STATE_STOPPED) {
            try {
                Thread.sleep(5);
                totalSleep += 5;
                isSleep = !isAwaitedFrameDecoded();
                // 强制退出条件
                if (timeThreshold > 0 && totalSleep >= timeThreshold) {
                    isSleep = false;
                }
            } catch (InterruptedException e) {
                LogUtil.w(TAG, "decodeVideo syn exception: " + e.toString() + " muted: " + userVideo);
                e.printStackTrace();
            }
        }

        LogUtil.w(TAG, "wait CurrentFrameDecodeFinish, total sleep: " + totalSleep + " ms");
    }

    /**
     * Needs both the done flag and, while a blocking request is pending, its sequence: pending 3
     * with handled 2 returns false even though an earlier message set frameDecoded.
     */
    private boolean isAwaitedFrameDecoded() {
        int pending = mPendingSyncSeq;
        return frameDecoded && (pending == 0 || mHandledSyncSeq == pending);
    }

    /**
     * In debug builds posts MESSAGE_RELEASE_CRASH so the handler raises an extract error for this
     * instance.
     */
    @Override
    void onRelease() {
        if (DebugUtil.isDebug() && mEventLoop != null) {
            Message msg = mEventLoop.obtainMessage();
            msg.what = MESSAGE_RELEASE_CRASH;
            mEventLoop.sendMessage(msg);
            LogUtil.w(TAG, "codec策略：test触发硬解强制失败事件, where:"
                    + (observable == null ? "" : observable.getDetail()) + ", who: " + hashCode());
        }
    }

    /**
     * Thrown by initVideoDecoder; handleMessage reports it as ERROR_MEDIA_CODEC_CONFIGURE and
     * marks the engine released.
     */
    public static class MediaCodecConfigException extends Exception {
        public MediaCodecConfigException(String detail) {
            super(detail);
        }
    }

    /**
     * Thrown by decoding and the debug crash; handleMessage reports it as
     * ERROR_MEDIA_CODEC_EXTRACT and marks the engine released.
     */
    public static class MediaCodecExtractException extends Exception {
        public MediaCodecExtractException(String detail) {
            super(detail);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture st) {
        LogUtil.w(TAG, "onFrameAvailable", new Object[0]);
    }

    @Override
    public void setLogLevel(int level) {

    }

    /**
     * Only changes state and clears running; queued messages still run, and with running false the
     * handler skips texture upload except for init and seek.
     */
    @Override
    public void pause() {
        if (state == STATE_PAUSED
                || state == STATE_STOPPED ||
                state == STATE_DESTROYED) {
            return;
        }
        running = false;
        LogUtil.d(TAG, "lifecycle-operation-pause, self: " + hashCode() + " muted: " + userVideo);
        state = STATE_PAUSED;
        dispatchLifecycle(TAG, STATE_PAUSED, 0);
    }

    /**
     * The strategy is read from the old positions before reset; after reset both seek strategies
     * and DECODE_AFAP post a seek to 0 and the others post a decode at 0.
     */
    @Override
    public void play() {

        if (state == STATE_PLAYING) {
            return;
        }
        running = true;
        LogUtil.d(TAG, "lifecycle-operation-play, self: " + hashCode() + " muted: " + userVideo);
        state = STATE_PLAYING;
        //内部条件满足后发送解码事件
        int strategy = mSyncState.decideStrategy();
        mSyncState.reset();
        if (strategy == DecodeStrategy.DECODE_AFAP) {
            sendSeekEvent(0);
        }else if (mSyncState.isSeekStrategy(strategy)) {
            sendSeekEvent(0);
        } else {
            sendDecodeEvent(0);
        }

        dispatchLifecycle(TAG, STATE_PLAYING, 0);
    }

    /**
     * Posts MESSAGE_DECODE through sendEventCode with no time attached; the handler keeps the
     * current consume position when obj is null.
     */
    @Override
    public void resume() {
        if (state == STATE_RESUMED) {
            return;
        }
        running = true;
        LogUtil.d(TAG, "lifecycle-operation-resume, self: " + hashCode() + " muted: " + userVideo);
        state = STATE_RESUMED;
        sendResumeEvent();

        dispatchLifecycle(TAG, STATE_RESUMED, 0);
    }

    @Override
    public void stop() {
        if (state == STATE_STOPPED || state == STATE_DESTROYED) {
            return;
        }
        // 停止解码操作
        running = false;
        LogUtil.d(TAG, "lifecycle-operation-stop, self: " + hashCode());
        state = STATE_STOPPED;
        // Only preview posts MESSAGE_STOP. Its handler rewinds to 0, flushes and resets all
        // positions, and decodes again only when looping is set.
        if (!isSaving) {
            // The saving path only changes state and dispatches the event.
            sendEventCode(MESSAGE_STOP);
        }

        dispatchLifecycle(TAG, STATE_STOPPED, 0);
    }

    /**
     * Marks released before tearing down so a handler still running leaves its loop and later
     * messages return early. The codec is stopped and released before the extractor and Surface it
     * reads from and draws into.
     */
    @Override
    public void destroy() {
        if (state == STATE_DESTROYED) {
            return;
        }

        LogUtil.d(TAG, "lifecycle-operation-destroy, self: " + hashCode() + " muted: " + userVideo);
        if (taskQueue != null) {
            taskQueue.shutdown();
            taskQueue = null;
        }
        running = false;
        state = STATE_DESTROYED;
        released = true;
        // 消息队列清除
        releaseEventLoop();
        // SurfaceTexture 销毁
        releaseSurfaceTexture();

        releaseDecoder();
        releaseExtractor();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        // Counterpart of notifyStarted in setSource.
        notifyStopped();
        dispatchLifecycle(TAG, STATE_DESTROYED, 0);

        // 状态量重置
        resetDecodeState();
        mVideoTrackIndex = -1;
        ready = false;
        releaseObservers();
    }

    /**
     * Posts an empty message of the given code; does nothing after the event loop is released.
     */
    private void sendEventCode(int code) {
        if (null == mEventLoop) {
            return;
        }
        mEventLoop.postEmpty(code);
    }

    /**
     * Returns the first track whose mime starts with the prefix, so "video/avc" matches "video/",
     * or -1 when none does.
     */
    private int selectTrackByMime(MediaExtractor extractor, String mime) {
        int trackCount = extractor.getTrackCount();
        for (int i = 0; i < trackCount; i++) {
            MediaFormat format = extractor.getTrackFormat(i);
            String currentMime = format.getString(MediaFormat.KEY_MIME);
            if (currentMime.startsWith(mime)) {
                LogUtil.i(TAG, "Extractor selected track " + i + " (" + currentMime + "): " + format);
                return i;
            }
        }

        return -1;
    }

    private void postMessage(Message message) {
        if (null == mEventLoop) {
            return;
        }
        mEventLoop.sendMessage(message);
    }

    /**
     * Converts ms to microseconds and moves to the sync sample at or before that time: 1500 ms
     * becomes 1500000. The flush and cleared end flags let decoding restart from there; without
     * the flush, frames queued before the seek would still come out.
     */
    private void seekExtractor(long startTime) {
        if (!isDecoderReady() || startTime < 0) {
            return;
        }
        mMediaExtractor.seekTo(startTime * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        if (mMediaCodec != null) {
            flushDecoder();
            mCodecInputEOS = false;
            mCodecOutputEOS = false;
        }
        LogUtil.i(TAG, "target seek time: " + startTime + ", seekTo sample time: " +
                mMediaExtractor.getSampleTime() / 1000 + ", decode time: "
                + mBufferInfo.presentationTimeUs / 1000 + " muted: " + userVideo);
    }

    /**
     * Results of decodeOneStep; only DECODE_AGAIN makes decodeUntilFrame call it again.
     */
    private static class DecodeResult {
        static final int DECODE_AGAIN = 0;
        static final int DECODE_FRAME = 1;
        static final int DECODE_END = 2;
        static final int DECODE_ERROR = 3;
        static final int DECODE_INVALID = 4;
    }

    /**
     * In the decode loop DOTHING and DELAY stop, AFAP and SEEK_FORWORD decode one more frame, and
     * SEEK_BACKWORD reseeks the extractor to the consume position first.
     */
    private static class DecodeStrategy {
        static final int DECODE_DOTHING = 0;
        static final int DECODE_AFAP = 1;
        static final int DECODE_DELAY = 2;
        static final int DECODE_SEEK_FORWORD = 3;
        static final int DECODE_SEEK_BACKWORD = 4;
    }

    /**
     * Holds three positions in ms: consume is the requested time, decode the time of the last
     * output frame and sample the time of the last input sample. They are volatile because the
     * handler writes them while callers on other threads read them.
     */
    private class DecodeSyncState {
        volatile long consumePosition = 0L;
        volatile long decodePosition = 0L;
        volatile long samplePosition = 0L;
        /**
         * extractFrameInfo replaces this with half the frame rate plus 5.
         */
        private int smallThreshold = 40; // 默认帧间隔
        /**
         * extractFrameInfo replaces this with 1500 for user video and 200 otherwise.
         */
        private int largeThreshold = 200;
        /**
         * The {-1, 1} sentinel gives a negative product, which makes decideStrategy fall back to
         * decideStrategyByDelta.
         */
        private long[] keySection = {-1, 1}; // 关键帧

        void setConsumePosition(long time) {
            consumePosition = time;
        }

        void setDecodePosition(long time) {
            decodePosition = time;
        }

        void setSamplePosition(long time) {
            samplePosition = time;
        }

        /**
         * Classifies consume minus decode position: with small 20 and large 200, a delta of 300
         * gives SEEK_FORWORD, -300 SEEK_BACKWORD, 30 AFAP, -30 DELAY and anything from -20 to 20
         * DOTHING.
         */
        int decideStrategyByDelta() {
            long deltaTime = consumePosition - decodePosition;
            int strategy;
            if (deltaTime >= largeThreshold) {
                strategy = DecodeStrategy.DECODE_SEEK_FORWORD;
            } else if (deltaTime <= -largeThreshold) {
                strategy = DecodeStrategy.DECODE_SEEK_BACKWORD;
            } else if (deltaTime > smallThreshold) {
                strategy = DecodeStrategy.DECODE_AFAP;
            } else if (deltaTime < -smallThreshold) {
                strategy = DecodeStrategy.DECODE_DELAY;
            } else {
                strategy = DecodeStrategy.DECODE_DOTHING;
            }
            LogUtil.v(TAG, "decode deltaTime: " + deltaTime + ", strategy: " + strategy);
            return strategy;
        }

        /**
         * Null, short or negative sections are replaced by the sentinel rather than stored.
         */
        void setKeySection(long[] section) {
            if (section == null || section.length < 2 || section[0] < 0 || section[1] < 0) {
                keySection = new long[]{-1, 1};
                return;
            }
            keySection = section;
            LogUtil.i(TAG, "decode keySection: " + section[0] + ", " + section[1]);
        }

        void setLargeThreshold(int threshold) {
            largeThreshold = threshold;
        }

        void setSmallThreshold(int threshold) {
            smallThreshold = threshold;
        }

        /**
         * Positions go back to 0 and the section to the sentinel.
         */
        void reset() {
            consumePosition = 0L;
            decodePosition = 0L;
            samplePosition = 0L;
            keySection = new long[]{-1, 1};
        }

        /**
         * With a valid section it first checks the decoded frame against the section widened by
         * four small thresholds, then the delta. Section [2000, 4000] and small 20 give a margin
         * of 80: decode 4100 means SEEK_BACKWORD, decode 1900 SEEK_FORWORD; at decode 3000,
         * consume 3050 means AFAP, 2970 DELAY, 2990 DOTHING and 2700 SEEK_BACKWORD.
         */
        int decideStrategy() {
            // A section starting at 0 gives product 0 and is still treated as valid.
            if (keySection == null || keySection.length < 2 || keySection[0] * keySection[1] < 0) {
                // 只有一个关键帧
                return decideStrategyByDelta();
            }
            // Local copies take one read of each volatile field so all comparisons use the same
            // values.
            long decodePosition = this.decodePosition; // 最近一次的解码帧时间
            long samplePosition = this.samplePosition;

            long deltaTime = consumePosition - decodePosition;
            int strategy;
            int dropFrameTime = 4 * smallThreshold;
            if (decodePosition > keySection[1] + dropFrameTime) {
                strategy = DecodeStrategy.DECODE_SEEK_BACKWORD;
            } else if (decodePosition < keySection[0] - dropFrameTime) {
                strategy = DecodeStrategy.DECODE_SEEK_FORWORD;
            } else if (deltaTime > smallThreshold) {
                strategy = DecodeStrategy.DECODE_AFAP;
            } else if (deltaTime < -smallThreshold && deltaTime >= -largeThreshold) {
                strategy = DecodeStrategy.DECODE_DELAY;
            } else if (deltaTime >= -largeThreshold) {
                strategy = DecodeStrategy.DECODE_DOTHING;
            } else {
                // deltaTime < -largeThreshold，直接跳帧
                strategy = DecodeStrategy.DECODE_SEEK_BACKWORD;
            }
            LogUtil.v(TAG, "decode deltaTime: " + deltaTime + ", strategy: " + strategy);
            if (keySection != null && keySection.length >= 2) {
                LogUtil.i(TAG, "decode keySection: " + keySection[0] + ", " + keySection[1]);
            }
            return strategy;
        }

        void logPositions() {
            LogUtil.i(TAG, "consumePosition: " + consumePosition + ", decodePosition: "
                    + decodePosition + ", samplePosition: " + samplePosition);
        }

        boolean isSeekStrategy(int strategy) {
            return (strategy == DecodeStrategy.DECODE_SEEK_BACKWORD
                    || strategy == DecodeStrategy.DECODE_SEEK_FORWORD);
        }
    }


    /**
     * setAlignment(0) is used until glInit passes the attached texture id.
     */
    private void initFrameRenderer() {
        mFrameRenderer = new FrameBuffer(frameInfo.width, frameInfo.height, 6);
        mFrameRenderer.setAlignment(0);
        mFrameRenderer.setRotation(frameInfo.rotation);
    }

    /**
     * Does nothing when a codec already exists. The codec is configured with mSurface, so
     * setSource must have created it, and every failure is wrapped as MediaCodecConfigException.
     */
    private void initVideoDecoder() throws MediaCodecConfigException {
        if (mMediaCodec != null) {
            return;
        }
        // Create the actual decoder, using the mime to select.
        try {
            MediaFormat format = mMediaExtractor.getTrackFormat(mVideoTrackIndex);
            mMediaCodec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            mMediaCodec.configure(format, mSurface, null, 0);
            mMediaCodec.start();
            LogUtil.d(TAG, "videoDecoder is starting");
        } catch (Exception e) {
            throw new MediaCodecConfigException(e.toString());
        }
    }

    /**
     * Runs once per source: the texture is detached right after creation so attachGlTexture can
     * later attach a real OES texture from a GL context.
     */
    private void initSurfaceTexture() {
        if (mSurfaceTexture == null) {
            LogUtil.d(TAG, "initSurface, self: " + hashCode());
            mSurfaceTexture = new SurfaceTexture(0);
            mSurfaceTexture.detachFromGLContext();
            mSurfaceTexture.setOnFrameAvailableListener(this);
            mSurface = new Surface(mSurfaceTexture);
        }
    }

    /**
     * Only pulls a frame once a GL texture is attached and init has finished; failures are logged,
     * not thrown.
     */
    final void updateTexImage() {
        try {
            if (mSurfaceTexture != null && mGlTextureId != 0 && prepared) {
                mSurfaceTexture.updateTexImage();
            }
        } catch (Throwable throwable) {
            LogUtil.w(TAG, "updateTexImage exception: " + throwable.toString() + " muted: " + userVideo);
        }
    }

    /**
     * Returns null once output end has been reached.
     */
    @Override
    public FrameBuffer getCurrentFrame() {
        if (outputFinished) {
            return null;
        }
        return mFrameRenderer;
    }

    /**
     * Detach failures are logged, and the GL texture is deleted and the id reset anyway.
     */
    private void detachGlTexture() {
        if (mSurfaceTexture != null && mGlTextureId != 0) {
            LogUtil.d(TAG, "lifecycle-glDetachSurfaceTexture, self: " + hashCode());
            try {
                mSurfaceTexture.detachFromGLContext();
            } catch (Exception e) {
                LogUtil.w(TAG, "glDetachSurfaceTexture exception: " + e.toString());
                e.printStackTrace();
            }
            GlesSupport.deleteTexture(mGlTextureId);
            mGlTextureId = 0;
        }
    }

    /**
     * Creates and attaches an OES texture; if attaching fails the failure is logged and the new id
     * is kept.
     */
    private void attachGlTexture() {
        if (mSurfaceTexture != null && mGlTextureId == 0) {
            mGlTextureId = GlesSupport.createOesTexture();
            GlesSupport.checkGlError("create oes texture");
            LogUtil.d(TAG, "lifecycle-glAttachSurfaceTexture, texId: " + mGlTextureId + ", self: " + hashCode());
            try {
                mSurfaceTexture.attachToGLContext(mGlTextureId);
            } catch (Exception e) {
                LogUtil.w(TAG, "glAttachSurfaceTexture exception: " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Attaches only when a SurfaceTexture exists and no texture is attached yet, then passes the
     * new id to setAlignment.
     */
    @Override
    public void glInit() {
        if (mSurfaceTexture != null && mGlTextureId == 0) {
            LogUtil.d(TAG, "lifecycle-glInit, self: " + hashCode() + " muted: " + userVideo);
            attachGlTexture();
            if (mFrameRenderer != null) {
                mFrameRenderer.setAlignment(mGlTextureId);
            }
        }
    }

    /**
     * Passes 0 to setAlignment and disables the frame buffer before the texture is detached and
     * deleted.
     */
    @Override
    public void glUnInit() {
        if (mSurfaceTexture != null && mGlTextureId != 0) {
            LogUtil.d(TAG, "lifecycle-glUnInit, self: " + hashCode() + " muted: " + userVideo);
            if (mFrameRenderer != null) {
                mFrameRenderer.setAlignment(0);
                mFrameRenderer.setEnabled(false);
            }
            detachGlTexture();
        }
    }

    final boolean isDecoderReady() {
        return mMediaExtractor != null && mMediaCodec != null;
    }

    /**
     * stop and release are guarded separately so a failing stop still lets release run.
     */
    private void releaseDecoder() {
        if (null != mMediaCodec) {
            try {
                mMediaCodec.stop();
            } catch (Throwable e) {
                LogUtil.w(TAG, "releaseMediaCodec stop exception: " + e.toString());
            }

            try {
                mMediaCodec.release();
            } catch (Throwable e) {
                LogUtil.w(TAG, "releaseMediaCodec release exception: " + e.toString());
            }

            mMediaCodec = null;
        }
    }

    /**
     * Stores the path first so setSource does not derive it again from the Uri.
     */
    @Override
    public void loadSource(String path, boolean retry) {
        if (TextUtils.isEmpty(path)) {
            LogUtil.w(TAG, "load resource error. video res path is null!");
            return;
        }
        this.path = path;
        setSource(Uri.parse(path));
    }

    /**
     * Runs once per engine, since an existing SurfaceTexture ends it early. The SurfaceTexture and
     * Surface are created before the init message because initVideoDecoder configures the codec
     * with mSurface. With no video track it reports STATE_INITIALIZED plus an error and posts no
     * init, so the engine never becomes ready.
     */
    @Override
    public void setSource(Uri uri) {
        if (uri == null) {
            LogUtil.w(TAG, "load resource error. video uri path is null!");
            return;
        }
        if(mSurfaceTexture!=null){ //已经有source不需要重复加载
            return;
        }

        if (TextUtils.isEmpty(path)) {
            path = FileUtil.getPathFromUri(context, uri);
        }

        // Holds the start time until MESSAGE_INIT turns it into a duration.
        initCostMs = System.currentTimeMillis();
        mVideoUri = uri;

        // 提取帧信息
        extractFrameInfo(mVideoUri);

        decodeFramesAsync(path);

        // Create an OpenGL texture to receive the Surface data.
        initSurfaceTexture();
        //video frame renderer
        initFrameRenderer();

        mVideoTrackIndex = prepareVideoTrack();

        if (mVideoTrackIndex < 0) {
            state = STATE_INITIALIZED;
            dispatchLifecycle(TAG, STATE_INITIALIZED, 0);
            dispatchError(TAG, ERROR_MEDIA_CODEC_NO_AVAILABLE_TRACK, ErrorMessages.getErrorMessage(ERROR_MEDIA_CODEC_NO_AVAILABLE_TRACK));
            initCostMs = 0;
            return;
        }

        mBufferInfo = new MediaCodec.BufferInfo();

        notifyStarted();

        registerEventListener();
        // 状态变量归零
        resetDecodeState();

        sendInitEvent();

    }

    /**
     * Sets the thresholds from the frame rate: 30 fps gives 15 + 5 = 20 ms and 25 fps gives (int)
     * 12.5 + 5 = 17 ms.
     */
    @Override
    protected void extractFrameInfo(Uri uri) {
        super.extractFrameInfo(uri);
        Log.d(TAG, "videoInfo: " + frameInfo.toString() + " muted: " + userVideo);
        mSyncState.setSmallThreshold((int) (frameInfo.frameRate / 2) + 5);
        mSyncState.setLargeThreshold(userVideo ? 1500 : 200);
    }

    private void sendDecodeEvent(long startTime) {
        Message msg = mEventLoop.obtainMessage();
        msg.what = MESSAGE_DECODE;
        msg.obj = startTime;
        postMessage(msg);

    }

    /**
     * Targets are clamped to duration minus 10 ms. Prepared user video in preview posts a decode
     * unless the target is within 10 ms of the decode position, and updateTexImage then shows the
     * frame already in the texture. Other requests are ignored while seeking, paused, stopped or
     * destroyed; saving waits for its request, and preview posts a decode only when the target is
     * more than half a frame from the consume position, 16.67 ms at 30 fps.
     */
    @Override
    public void seekTo(float time) {
        if (!isDecoderReady()) {
            return;
        }
        float timestamp = time;
            
        if (frameInfo != null) {
            long d = frameInfo.duration;
            timestamp = time > d - 10 ? d - 10 : time;
        }
        if (userVideo && !isSaving && prepared) {
            LogUtil.w(TAG, "custom video receive decode request,time: "
                    + time + " muted: " + userVideo, new Object[0]);
            // 如果seek到视频尽头，播放结束直接退出
            if (time > frameInfo.duration && mCodecOutputEOS) {
                return;
            }

            if (Math.abs(timestamp - mSyncState.decodePosition) <= 10) {
                return;
            }

            sendDecodeEvent((long) timestamp);
            updateTexImage();
            mFrameRenderer.setEnabled(true);
        } else {
            if (seeking || state == STATE_PAUSED ||
                    state == STATE_STOPPED ||
                    state == STATE_DESTROYED) {
                LogUtil.d(TAG, "decodeVideo return, isSeeking: " + seeking
                        + ", state: " + state);
                return;
            }
            LogUtil.i(TAG, "receive decode request,time: " + time + ", last time: " + mSyncState.consumePosition);
            if (isSaving) {
                // 同步取帧，解码完成前，backThread 一直等待状态
                mPendingSyncSeq = ++mSyncDecodeSeq;
                frameDecoded = false;
                Message msg = mEventLoop.obtainMessage();
                msg.what = MESSAGE_DECODE;
                msg.obj = (long) timestamp;
                msg.arg1 = mPendingSyncSeq;
                postMessage(msg);
                // No time limit; the wait also ends on output end, release or stop.
                waitFrameDecodeFinish(-1);
                // Cleared so later waits depend on frameDecoded alone.
                mPendingSyncSeq = 0;
                updateTexImage();
                mFrameRenderer.setEnabled(true);
            } else {
                // 时间差不超过半帧时不解码
                if (Math.abs(timestamp - mSyncState.consumePosition)
                        <= 1000.0f / frameInfo.frameRate / 2.0f) {
                    return;
                }
                sendDecodeEvent((long) timestamp);
            }
        }
    }

    // 注意，keySection预期 是要保持升序; duration 非法不做判断
    private long[] computeKeySection(long consumeTime) {
        if (decodedFrames == null || decodedFrames.length <= 1) {
            //只有一个关键帧
            return null;
        }
        int keyStart = -1;
        int keyEnd = -1;

        float frameInterval = 1000.0f / frameInfo.frameRate;
        for (int i = 0; i < decodedFrames.length - 1; i++) {
            if (consumeTime >= frameInterval * decodedFrames[i] &&
                    consumeTime < frameInterval * decodedFrames[i + 1]) {
                keyStart = decodedFrames[i];
                keyEnd = decodedFrames[i + 1];
                break;
            }
        }
        // 最大关键帧
        if (keyStart == -1 && consumeTime >= frameInterval * decodedFrames[decodedFrames.length - 1]) {
            keyStart = decodedFrames[decodedFrames.length - 1];
        }
        if (keyEnd == -1) {
            keyEnd = (int) (frameInfo.duration / frameInterval);
        }

        if (keyStart >= keyEnd) {
            return null;
        } else {
            return new long[]{(long) (keyStart * frameInterval), (long) (keyEnd * frameInterval)};
        }
    }

    /**
     * Runs each message on the event loop: the switch decides whether to decode and whether to
     * seek first, the decode loop follows the strategy, then texture upload, lifecycle callbacks
     * and the done markers. A released engine returns at once. A config or extract exception marks
     * the engine released and dispatches an error, leaving frameDecoded false; waiters still leave
     * because released is set.
     */
    @Override
    protected void handleMessage(Message message) {

        if (message == null) {
            return;
        }
        try {
            LogUtil.w(TAG, "receive message, what: " + message.what + ", value: " + message.obj + ", msg: " + message.hashCode(),
                    new Object[0]);
            boolean needSeekTo = false; // 是否需要seek到解码起始点
            boolean needDecode = false;
            if (released) {
                LogUtil.w(TAG, "decode exit!!! muted: " + userVideo);
                if (!ready) {
                    postLifecycleEvent(TAG, STATE_INITIALIZED, 0);
                }
                return;
            }
            // Cleared so a waiter cannot treat an earlier message's result as this one.
            frameDecoded = false;

            final int what = message.what;
            if (DebugUtil.isDebug() && what == MESSAGE_RELEASE_CRASH) {
                throwTestCrash();
            }

            switch (what) {
                case MESSAGE_INIT:
                    LogUtil.w(TAG, "event, decoder init muted: " + userVideo);
                    initVideoDecoder();
                    ready = true;
                    needDecode = true;
                    break;
                case MESSAGE_DECODE:
                    LogUtil.i(TAG, "event, decode muted: " + userVideo);
                    needDecode = true;
                    // A message without a time keeps the current consume position.
                    if (message.obj != null) {
                        long decodePosition = (long) message.obj;
                        mSyncState.setConsumePosition(decodePosition);
                        mSyncState.logPositions();
                    }
                    updateKeySection();
                    int strategy1 = mSyncState.decideStrategy(); // 包含了超过关键帧的逻辑
                    // User video whose frame list is not ready yet ignores key sections and uses
                    // the delta alone.
                    if (userVideo && !framesReady) {
                        strategy1 = mSyncState.decideStrategyByDelta();
                    }
                    needSeekTo = mSyncState.isSeekStrategy(strategy1);
                    break;
                case MESSAGE_SEEK:
                    LogUtil.w(TAG, "event seek, need seekTo: " + message.obj + " muted: " + userVideo);
                    needDecode = true;
                    needSeekTo = true;
                    if (message.obj != null) {
                        long seekTime = (long) message.obj;
                        mSyncState.setConsumePosition(seekTime);
                        mSyncState.logPositions();
                    }
                    updateKeySection(); // 策略计算
                    int strategy = mSyncState.decideStrategy();
                    LogUtil.d(TAG, "event seek, strategy: " + strategy + " muted: " + userVideo);
                    // needSeekTo is replaced by the strategy, so a seek close to the decode
                    // position decodes without reseeking.
                    needSeekTo = mSyncState.isSeekStrategy(strategy);
                    break;
                // Rewinds to 0, flushes and clears all positions; decoding continues only when
                // looping is set.
                case MESSAGE_STOP:
                    needDecode = looping;
                    LogUtil.w(TAG, "event stop, need seekTo: 0, looping: " + looping + " muted: " + userVideo);
                    seekExtractor(0);
                    flushDecoder();
                    resetStatusFlags();
                    mSyncState.reset();
                    mSyncState.logPositions();
                    break;
                default:
                    break;
            }

            // 解码处理
            if (!ready) {
                needDecode = false;
                needSeekTo = false;
            }

            if (needDecode) {
                LogUtil.v(TAG, "request decode a frame");
                if (needSeekTo) {
                    LogUtil.w(TAG, "seek to " + mSyncState.consumePosition + " muted: " + userVideo);
                    seekExtractor(mSyncState.consumePosition);
                    // First frame info
                    decodeUntilFrame();
                    mSyncState.logPositions();
                }

                long beginTime = System.currentTimeMillis();
                int index = mDecodedFrameIndex;
                boolean isFinish = false;
                // 初始化阶段，第一帧解码
                if (what == MESSAGE_INIT) {
                    decodeUntilFrame();
                    LogUtil.w(TAG, "event, decoder init, decode one frame muted: " + userVideo);
                    isFinish = true;
                }

                // Counts backward seeks; the fifth ends the loop so a section that never settles
                // cannot keep reseeking.
                int seekCount = 0; // 解码中seek次数，超过4次退出
                while (!isFinish) {
                    // 数据循环控制
                    updateKeySection();
                    int strategy = mSyncState.decideStrategy();
                    // Paused user video decodes one frame and stops regardless of strategy.
                    if (userVideo && state == STATE_PAUSED) {
                        LogUtil.v(TAG, "userVideo, key frame count is too little, no need Strategy");
                        decodeUntilFrame();
                        isFinish = true;
                    } else if (strategy == DecodeStrategy.DECODE_AFAP) {
                        LogUtil.i(TAG, "decode Strategy accelerate");
                        decodeUntilFrame();
                    } else if (strategy == DecodeStrategy.DECODE_DELAY) {
                        LogUtil.i(TAG, "decode Strategy stop");
                        isFinish = true;
                    } else if (strategy == DecodeStrategy.DECODE_SEEK_BACKWORD) {
                        LogUtil.i(TAG, "decode Strategy seek backward, count: " + seekCount);
                        seekExtractor(mSyncState.consumePosition);
                        decodeUntilFrame();
                        mSyncState.logPositions();
                        seekCount++;
                    } else if (strategy == DecodeStrategy.DECODE_SEEK_FORWORD) {
                        LogUtil.i(TAG, "decode Strategy seek forward");
                        decodeUntilFrame();
                    } else {
                        isFinish = true;
                    }

                    if (mCodecOutputEOS || released || state == STATE_DESTROYED) {
                        isFinish = true;
                    }

                    // Set by seekToTime on another thread so the newer seek message runs next
                    // instead of finishing this decode.
                    if (seekInterrupted) {
                        isFinish = true;
                        LogUtil.w(TAG, " stop current decode muted: " + userVideo);
                    }
                    if (seekCount > 4) {
                        LogUtil.w(TAG, " failure, exit seek muted: " + userVideo);
                        isFinish = true;
                    }
                }

                long cost = System.currentTimeMillis() - beginTime;
                int decodeCount = mDecodedFrameIndex - index;
                LogUtil.v(TAG, "一共解码帧数：" + decodeCount + ", 共耗时：" + cost + " muted: " + userVideo);
                // Uploads after init, seek or while running; user video never uploads here, and
                // saving never posts an upload.
                boolean needUpdate = (what == MESSAGE_INIT || running || what == MESSAGE_SEEK);
                boolean skipUpload = (userVideo || !needUpdate);
                LogUtil.v(TAG, "isUpload texture: " + !skipUpload + ", time: " + mSyncState.decodePosition);

                if (!isSaving && !skipUpload) {
                    postTextureUpload();
                }
            }

            // 通知调用层
            if (what == MESSAGE_INIT) {
                state = STATE_INITIALIZED;
                prepared = true;
                // initCostMs held the start time set in setSource; from here on it holds the
                // init duration in ms.
                initCostMs = System.currentTimeMillis() - initCostMs;
                LogUtil.w(TAG, "lifecycle-init cost time:" + initCostMs + " muted: " + userVideo);
                dispatchLifecycle(TAG, STATE_INITIALIZED, 0);
            } else if (what == MESSAGE_SEEK) {
                // 定制视频不执行 seek 回调
                if(!userVideo) {
                    // Negative decode positions are reported as 0.
                    long position = Math.max(0, mSyncState.decodePosition);
                    LogUtil.w(TAG, "seek callback:" + position);
                    dispatchLifecycle(TAG, STATE_SEEKED, position);
                }
            }
            // Cleared after any handled message so the next decode loop is not stopped by an old
            // interrupt.
            seekInterrupted = false;
            // arg1 stays 0 for non-blocking messages, which leaves the last handled sequence
            // unchanged.
            if (message.arg1 != 0) {
                mHandledSyncSeq = message.arg1;
            }
            frameDecoded = true;
            LogUtil.v(TAG, "decode 解码事件完成 muted: " + userVideo);
        } catch (MediaCodecConfigException e) {
            LogUtil.w(TAG, "initVideoDecoder exception: " + e.toString() + " muted: " + userVideo);
            released = true;
            dispatchError(TAG, ERROR_MEDIA_CODEC_CONFIGURE, ErrorMessages.getErrorMessage(ERROR_MEDIA_CODEC_CONFIGURE));
        } catch (MediaCodecExtractException e) {
            LogUtil.w(TAG, "doExtract exception: " + e.toString() + ", decode time: " + mSyncState.decodePosition + " muted: " + userVideo);
            released = true;
            dispatchError(TAG, ERROR_MEDIA_CODEC_EXTRACT, ErrorMessages.getErrorMessage(ERROR_MEDIA_CODEC_EXTRACT));
        }
    }

    /**
     * holdSeek(true) sets seeking so seekTo ignores requests meanwhile. On release, user video
     * waits at most 1000 ms, uploads and reports the consume position; other video waits without
     * limit, recomputes the strategy and, unless it is DOTHING, posts one more seek to the consume
     * position and waits for it.
     */
    @Override
    public void holdSeek(boolean holdSeek) {
        if (holdSeek) {
            statusBeforeSeek = state;
            seeking = true;
        } else {
            LogUtil.d(TAG, "hold seek false, status: " + statusBeforeSeek + " muted: " + userVideo);

            if(userVideo) {
                /** ---- 时间强制锁 -----*/
                int timeThreshold = 1000;
                waitFrameDecodeFinish(timeThreshold);
                postTextureUpload();
                dispatchLifecycle(TAG, STATE_SEEKED, mSyncState.consumePosition);
                seeking = false;
                return;
            }

            /** ---- 时间同步 -----*/
            long beginTime = System.currentTimeMillis();
            waitFrameDecodeFinish(-1);
            seekInterrupted = false;
            // 命令同步
            updateKeySection();
            int strategy = mSyncState.decideStrategy();
            if (strategy != DecodeStrategy.DECODE_DOTHING) {
                // sync command
                frameDecoded = false;
                sendSeekEvent(mSyncState.consumePosition);
            }
            // wait result
            waitFrameDecodeFinish(-1);
            LogUtil.d(TAG, "wait last seek finish, cost: " + (System.currentTimeMillis() - beginTime)
                    + ", consume time: " + mSyncState.consumePosition + ", decode time: " + mSyncState.decodePosition);
            seeking = false;
        }
    }
}
