/*
 * Loads a file path into a native decoder handle and a DecodeFrameReceiver, then runs every native
 * decode and seek on a HandlerQueue thread. loadSource builds the receiver, creates and
 * initialises the native handle, and on success registers the handler listener and posts the init
 * message that sets ready and prepared. seekTo and seekToTime filter requests by duration and by
 * distance from lastDecodedPosition before posting. The volatile decodeFinished flag is shared
 * between handleMessage and waitForDecode, which polls it when saving and in holdSeek(false).
 * destroy cancels queued work, frees the handle and receiver, and marks the engine released so
 * late messages exit early.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.nativecodec.NativeDecodeEngine2;
import com.cydelor.slideplayersdk.codec.DecodeFrameReceiver;
import com.cydelor.slideplayersdk.codec.FrameBuffer;
import com.cydelor.slideplayersdk.thread.HandlerQueue;
import com.cydelor.slideplayersdk.observer.PlayerState;
import com.cydelor.slideplayersdk.util.ErrorMessages;
import com.cydelor.slideplayersdk.util2.FileUtil;

/**
 * Drives the native FFmpeg decoder through a handler queue. Message 1 runs init, message 3 decodes
 * the frame at a millisecond time, and message 2 seeks. Decoded frames land in frameReceiver and
 * are handed out through frameBuffer.
 */
final class FfmpegDecodeEngine extends DecodeEngine {

    private static final String TAG = "DecodeEngine2";

    /**
     * Created in the constructor and nulled by releaseHandler, so the posting helpers check it for
     * null before use.
     */
    private HandlerQueue decodeHandler;
    /**
     * Registered with the native handle as the frame uploader; decoded frames arrive here and are
     * copied out by updateFrameBuffer.
     */
    private DecodeFrameReceiver frameReceiver;
    /**
     * Created lazily on the first getCurrentFrame that finds a buffer, sized from the receiver's
     * width and height.
     */
    private FrameBuffer frameBuffer;

    private long lastFrameTime = 0;

    /**
     * Zero means no native decoder; the native calls are guarded by a nonzero check, and destroy
     * resets it to zero.
     */
    private long nativeHandle = 0;

    private boolean isUserVideo;

    // 记录当前正在处理的消息处理完成
    private volatile boolean decodeFinished = false;

    // 保存上一次解码帧的时间
    private volatile long lastDecodedPosition = 0;

    /**
     * isSaving selects the save label for the observable, and it makes seekTo wait synchronously
     * for each decode.
     */
    public FfmpegDecodeEngine(Context context, boolean isSaving) {
        super(context);
        this.isSaving = isSaving;
        decodeHandler = new HandlerQueue();
        observable = PlayerState.create("Decode-FFmpeg", isSaving ? "保存" : "预览");
    }

    @Override
    public void setLogLevel(int level) {
        NativeDecodeEngine2.setLogLevel(level);
    }

    @Override
    public void destroy() {
        LogUtil.debug(TAG, "lifecycle-operation-destroy: " + hashCode());
        if (taskQueue != null) {
            taskQueue.shutdown();
            taskQueue = null;
        }
        // The flags are set before the handler and handle are freed, so a message already running
        // sees released and exits, and waitForDecode loops stop.
        ready = false;
        running = false;
        state = 6;
        released = true;

        // Queued decode and seek messages are cancelled before the native handle is destroyed, so
        // none runs on a freed handle.
        releaseHandler();
        if (0 != nativeHandle) {
            NativeDecodeEngine2.destroy(nativeHandle);
            nativeHandle = 0;
        }
        notifyStopped();
        releaseReceiver();
        dispatchLifecycle(TAG, 6, 0);
        releaseObservers();
    }

    protected boolean isReady() {
        // Needs both a live native handle and a processed init message; seekTo does nothing until
        // then.
        return 0 != nativeHandle && ready;
    }

    @Override
    public void pause() {
        running = false;
        // seekTo rejects new decode requests while state is 4, 5 or 6, so pause, stop and destroy
        // all block preview decoding.
        state = 4;
        dispatchLifecycle(TAG, 4, 0);
        LogUtil.debug(TAG, "lifecycle-operation-pause: " + hashCode());
    }

    @Override
    public void play() {
        running = true;
        state = 2;
        LogUtil.debug(TAG, "lifecycle-operation-play: " + hashCode());
        dispatchLifecycle(TAG, 2, 0);
    }

    @Override
    public void resume() {
        running = true;
        state = 3;
        LogUtil.debug(TAG, "lifecycle-operation-resume: " + hashCode());
        dispatchLifecycle(TAG, 3, 0);
    }

    @Override
    public void stop() {
        state = 5;
        running = false;
        dispatchLifecycle(TAG, 5, 0);
        LogUtil.debug(TAG, "lifecycle-operation-stop: " + hashCode());
    }

    @Override
    public void loadSource(String path, boolean isUserVideo) {
        // check path
        if (TextUtils.isEmpty(path)) {
            LogUtil.error(TAG, "load resource error. video res path is null!");
            return;
        }
        initCostMs = System.currentTimeMillis();
        this.path = path;
        this.isUserVideo = isUserVideo;
        // The receiver must exist first because initNativeEngine registers it with the native
        // handle.
        initReceiver(path);
        initNativeEngine(path);
        // Runs even when native init failed, after the error has already been dispatched.
        notifyStarted();
    }

    @Override
    public void setSource(Uri uri) {
        // check uri
        if (uri == null) {
            LogUtil.error(TAG, "load resource error. video res Uri is null!");
            return;
        }
        // Uris are turned into file paths, and this route always passes isUserVideo as false.
        loadSource(FileUtil.getPathFromUri(context, uri), false);
    }

    /**
     * Returns the latest decoded frame, or null if no frame is available.
     *
     * @return current frame buffer
     */
    @Override
    public FrameBuffer getCurrentFrame() {
        // 4 is the decode engines' type (DecodeEngine sets it as engineType).
        if (engineType != 4) {
            return null;
        }
        // Until the native side has uploaded a frame, callers get null rather than an empty
        // buffer.
        if (frameReceiver == null || !frameReceiver.hasBuffer()) {
            return null;
        }
        updateFrameBuffer();
        return frameBuffer;
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        if (released) {
            LogUtil.error(TAG, "decode exit!!!");
            // If destroy comes before the init message ran, a lifecycle 1 event is still posted,
            // so listeners waiting for init receive one.
            if (!ready) {
                postLifecycleEvent(TAG, 1, 0);
            }
            return;
        }

        // Cleared at the start and set at the end of every handled message; waitForDecode polls
        // this pair.
        decodeFinished = false;
        long decodeStartTime = System.currentTimeMillis();
        if (msg.what == 1) {
            ready = true;
            // initCostMs held the start time and becomes the elapsed init time here.
            initCostMs = System.currentTimeMillis() - initCostMs;
            LogUtil.error(TAG, "init cost time:" + initCostMs);
            state = 1;
            if (0 != nativeHandle) {
                // Decoding time 0 right after init puts a first frame into the receiver before any
                // seek arrives.
                NativeDecodeEngine2.decodeVideo(nativeHandle, 0);
            }
            postLifecycleEvent(TAG, 1, 0);
            prepared = true;
            lastDecodedPosition = 0;
        } else if (msg.what == 3) {
            LogUtil.error(TAG, "event decode, time: " + msg.obj);
            if (msg.obj != null && nativeHandle != 0) {
                long time = (Long) msg.obj;
                // msg.obj is a Long in milliseconds, and the native call gets it times 1000, so
                // 1500 becomes 1500000. lastDecodedPosition stays in milliseconds for the filters
                // in seekTo and seekToTime.
                NativeDecodeEngine2.decodeVideo(nativeHandle, time * 1000);
                lastDecodedPosition = time;
            }
        } else if (msg.what == 2) {
            LogUtil.error(TAG, "event seek, need seekTo: " + msg.obj);
            if (msg.obj != null) {
                long time = (Long) msg.obj;
                if (nativeHandle != 0) {
                    NativeDecodeEngine2.seek(nativeHandle, time * 1000);
                    lastDecodedPosition = time;
                }
                // Lifecycle 7 carries the seek time in milliseconds and is dispatched even if the
                // native handle is already gone.
                dispatchLifecycle(TAG, 7, time);
            }
        }

        decodeFinished = true;
        LogUtil.info(TAG, "解码完成，耗时：" + (System.currentTimeMillis() - decodeStartTime));
    }

    private void initReceiver(String path) {
        if (TextUtils.isEmpty(path)) {
            LogUtil.error(TAG, "video res path is null! init Native engine error");
            return;
        }
        // extractFrameInfo fills frameInfo, whose width and height size the NV21 buffer and whose
        // rotation, duration and frameRate are read later.
        extractFrameInfo(Uri.parse(path));
        frameReceiver = new DecodeFrameReceiver();
        frameReceiver.initNV21Buffer(frameInfo.width, frameInfo.height);
    }

    private void initNativeEngine(String path) {
        if (TextUtils.isEmpty(path)) {
            LogUtil.error(TAG, "video res path is null! init Native engine error");
            return;
        }
        nativeHandle = NativeDecodeEngine2.create(context, false);
        // Restarting the clock here means the init time computed in handleMessage covers native
        // init plus queue wait, not receiver setup.
        initCostMs = System.currentTimeMillis();
        NativeDecodeEngine2.registerFrameUploader(nativeHandle, frameReceiver);
        int code = NativeDecodeEngine2.init(nativeHandle, path);
        boolean success = code == 0;
        // A nonzero init code dispatches lifecycle 1 and error 101. No listener or init message
        // is set up then.
        if (!success) {
            dispatchLifecycle(TAG, 1, 0);
            dispatchError(TAG, 101, ErrorMessages.getErrorMessage(101));
            // No message will run, so waitForDecode must not wait on one.
            decodeFinished = true;
            return;
        }
        // The listener is attached before message 1 is posted so the init message has a handler to
        // run it.
        registerListener();
        sendInitEvent();
    }

    private void releaseReceiver() {
        LogUtil.debug(TAG, "destroyBuffers");
        if (frameReceiver != null) {
            frameReceiver.destroy();
        }
        frameReceiver = null;
    }

    private void releaseHandler() {
        if (decodeHandler != null) {
            // Only pending decode (3) and seek (2) messages are cancelled explicitly before the
            // queue is released.
            decodeHandler.cancelMessages(3);
            decodeHandler.cancelMessages(2);
            decodeHandler.release();
            decodeHandler = null;
        }
    }

    private void sendInitEvent() {
        // Posts an empty message 1, which handleMessage treats as init.
        setHandlerLimit(1);
    }

    private void registerListener() {
        if (0 == nativeHandle) {
            return;
        }
        WeakMessageHandler listener = new WeakMessageHandler<>(this);
        decodeHandler.setListener(listener);
    }

    private void updateFrameBuffer() {
        if (frameReceiver == null) {
            return;
        }
        if (frameBuffer == null) {
            // Rotation is copied from frameInfo only when the buffer is first built.
            frameBuffer = new FrameBuffer(frameReceiver.getWidth(), frameReceiver.getHeight());
            frameBuffer.setRotation(frameInfo.rotation);
        }
        if (frameReceiver != null && frameReceiver.hasBuffer()) {
            frameBuffer.setBuffer(frameReceiver.getCurrentFrontBuffer());
            frameBuffer.setEnabled(true);
        }
    }

    private void setHandlerLimit(int what) {
        if (decodeHandler == null) {
            return;
        }
        decodeHandler.postEmpty(what);
    }

    /**
     * Polls every 5 ms until decodeFinished turns true, the engine is released or stopped, or
     * maxWaitMillis passes; zero or negative means no limit. With 20, the wait ends after at most
     * four sleeps. An interrupt is logged and the loop continues without counting that sleep.
     */
    private void waitForDecode(int maxWaitMillis) {
        if (decodeFinished) {
            // do nothing
        } else {
            // 当次（同一时间戳）解码未完成
            boolean waiting = !decodeFinished;
            long totalSleep = 0;
            while (waiting && !released && state != 5) {
                try {
                    long sleep = 5;
                    Thread.sleep(sleep);
                    totalSleep += sleep;
                    waiting = !decodeFinished;
                    if (maxWaitMillis > 0 && totalSleep >= maxWaitMillis) {
                        waiting = false;
                    }
                } catch (InterruptedException e) {
                    LogUtil.error(TAG, "decodeVideo syn exception: " + e.toString());
                    e.printStackTrace();
                }
            }
            LogUtil.error(TAG, "wait CurrentFrameDecodeFinish, total sleep: " + totalSleep + " ms");
        }
    }

    private void postMessage(Message msg) {
        if (decodeHandler == null) {
            return;
        }
        decodeHandler.sendMessage(msg);
    }

    @Override
    public void seekTo(float time) {
        if (!isReady()) {
            return;
        }
        // Times past the clip are clamped to its duration: with duration 3000 a request for 3500
        // decodes 3000.
        float realTime = frameInfo == null ? time : (time > frameInfo.duration ? frameInfo.duration : time);
        // User videos in preview post a decode for every request once prepared, skipping the
        // seeking, state and frame-distance checks.
        if (userVideo && !isSaving && !seeking && prepared) { // seek to比较频繁而且是自定义源，发送Message
            LogUtil.error(TAG, "custom video receive decode request,time: " + time + " isUserVideo: " + userVideo, new Object[0]);
            sendDecodeEvent((long) realTime);
            return;
        }

        if (!seeking
                && state != 4
                && state != 5
                && state != 6) {
            LogUtil.error(TAG, "receive decode request,time: " + time, new Object[0]);
            if (isSaving) { // 保存时同步等待解码结果
                // Cleared before posting so waitForDecode cannot return early on the flag left by
                // the previous message.
                decodeFinished = false;
                sendDecodeEvent((long) realTime);
                waitForDecode(-1);
            } else {
                // Skips requests within half a frame of the last decode: at 30 fps the limit is
                // about 16.7 ms, so after 1000 a request for 1010 is dropped and 1020 is posted.
                if (Math.abs(realTime - lastDecodedPosition) <= 1000.0f / frameInfo.frameRate / 2) {
                    return;
                }
                sendDecodeEvent((long) realTime);
            }
        }
    }

    private void sendDecodeEvent(long time) {
        Message msg = decodeHandler.obtainMessage();
        msg.what = 3;
        // The time is boxed as a Long in milliseconds, matching the cast in handleMessage.
        msg.obj = time;
        postMessage(msg);
    }

    @Override
    public void holdSeek(boolean seeking) {
        // Setting the flag alone stops seekTo from posting decodes; releasing it first waits,
        // without a time limit, for the message in progress to finish.
        if (seeking) {
            this.seeking = true;
        } else {
            LogUtil.warn(TAG, "hold seek false");
            long start = System.currentTimeMillis();
            waitForDecode(-1);
            LogUtil.warn(TAG, "wait last seek finish, cost: " + (System.currentTimeMillis() - start));
            this.seeking = false;
        }
    }

    private void sendSeekEvent(long time) {
        // Negative times are ignored. seeking is set before posting, so seekTo skips decodes until
        // holdSeek(false).
        if (time >= 0 && decodeHandler != null) {
            this.seeking = true;
            Message msg = decodeHandler.obtainMessage();
            msg.what = 2;
            msg.obj = time;
            LogUtil.debug(TAG, "send event decode seek to: " + time + ", msg: " + msg.hashCode());
            postMessage(msg);
        }
    }

    @Override
    public void seekToTime(float timeStamp) {
        // Rejects negative times, times past the duration, and times within 10 ms of the last
        // decode: after 2000, 2008 is dropped and 2015 is posted.
        if (timeStamp < 0.0f) {
            return;
        }
        if (frameInfo != null && timeStamp > frameInfo.duration) {
            return;
        }
        if (decodeHandler == null) {
            return;
        }
        if (Math.abs(timeStamp - lastDecodedPosition) <= 10.0f) { // 小于10ms则直接过滤
            LogUtil.error(TAG, "no need seek");
            return;
        }
        // A still-queued seek is dropped, so a burst of seekToTime calls leaves only the newest
        // position to run.
        decodeHandler.cancelMessages(2);
        sendSeekEvent((long) timeStamp);
    }
}
