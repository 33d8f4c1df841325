/*
 * Base decoder engine that holds shared decode state and routes its events to listeners. Lifecycle
 * events are wrapped in LifecycleNotifyTask objects and posted to the inherited handler, so
 * dispatchLifecycle runs from that handler, records the new state and calls the matching
 * DecodeLifecycleListener method. Key-frame indexing is queued separately on taskQueue through
 * DecodeFramesTask, which fills decodedFrames and framesReady. Start and stop notices go to the
 * PlayerState observable. The source, seek, frame and GL methods are empty defaults for subclasses
 * to override.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.net.Uri;
import android.os.Message;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.thread.BlockedQueue;
import com.cydelor.slideplayersdk.thread.HandlerQueue;
import com.cydelor.slideplayersdk.codec.FrameBuffer;
import com.cydelor.slideplayersdk.codec.VideoInfo2;
import com.cydelor.slideplayersdk.player.PostCallback;
import com.cydelor.slideplayersdk.listener.ErrorCallback;
import com.cydelor.slideplayersdk.observer.PlayerState;
import com.cydelor.slideplayersdk.observer.StateObserver;
import com.cydelor.slideplayersdk.util2.VideoInfoUtil;

import java.lang.ref.WeakReference;

public abstract class DecodeEngine extends BaseAudioEngine {
    protected PostCallback<DecodeEngine> taskRunner;
    protected ErrorCallback<DecodeEngine> errorListener;
    protected DecodeLifecycleListener lifecycleListener;
    /**
     * Is null until set. After releaseObservers clears it, the notify methods and addObserver do
     * nothing.
     */
    protected PlayerState observable;
    protected volatile boolean prepared = false;
    /**
     * Written by DecodeFramesTask when the queued task runs; it can be null when no indexes come
     * back.
     */
    protected int[] decodedFrames;
    /**
     * Is true only when decodedFrames is non-null and holds at least duration / 1000 entries.
     */
    protected boolean framesReady;
    /**
     * Is filled in place by extractFrameInfo; its duration feeds both getDuration and the
     * framesReady check.
     */
    protected VideoInfo2 frameInfo = new VideoInfo2();
    protected boolean useCodec = false;
    protected boolean isAudioLayer = false;
    protected volatile boolean running = false;
    protected volatile boolean released = false;
    protected long initCostMs = 0;
    protected boolean isSaving = false;
    protected boolean userVideo = false;
    protected volatile boolean seeking = false;
    protected BlockedQueue taskQueue;

    public DecodeEngine(Context context) {
        super(context);

        // Marks this as engine type 4 and starts in state 0, before any lifecycle event has been
        // dispatched.
        engineType = 4;
        state = 0;
        taskQueue = new BlockedQueue();
    }


    public float getDuration() {
        // Returns 0 instead of failing when no frame info is held.
        if (frameInfo != null) {
            return frameInfo.duration;
        } else {
            return 0;
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean usesCodec() {
        return useCodec;
    }

    protected void notifyStarted() {
        if (observable != null) {
            observable.notifyStarted();
        }
    }

    protected void notifyStopped() {
        if (observable != null) {
            observable.notifyStopped();
        }
    }

    protected void releaseObservers() {
        if (observable != null) {
            observable.deleteObservers();
        }

        observable = null;
    }

    protected void extractFrameInfo(Uri source) {
        VideoInfoUtil.extract(context, source, frameInfo);
    }

    public void setLifecycleListener(DecodeLifecycleListener l) {
        lifecycleListener = l;
    }

    /**
     * Posts the event rather than calling dispatchLifecycle directly, so the state change and the
     * listener run from the handler, not from the caller.
     */
    protected void postLifecycleEvent(String path, int type, long arg) {
        handler.post(new LifecycleNotifyTask(this, path, type, arg));
    }

    public void setErrorListener(ErrorCallback<DecodeEngine> l) {
        errorListener = l;
    }

    public void setTaskRunner(PostCallback<DecodeEngine> runner) {
        taskRunner = runner;
    }

    public void runTask(Runnable task) {
        // Does nothing when no runner is set or the task is null; otherwise the runner receives
        // this engine along with the task.
        if (taskRunner != null && task != null) {
            taskRunner.post(this, task);
        }
    }

    public void setSource(Uri source) {
    }

    public void seekTo(float pos) {
    }

    /**
     * Called on every rendered frame with the playing time, so the decoder follows the timeline.
     */
    void setDecodeTime(long timeMs) {
        seekTo(timeMs);
    }

    public FrameBuffer getCurrentFrame() {
        return null;
    }

    public void glInit() {
    }

    public void glUnInit() {
    }

    public boolean isSourceLoaded() {
        return false;
    }

    @Override
    public void setLogLevel(int level) {
    }

    protected void decodeFramesAsync(String path) {
        // decodedFrames and framesReady keep their old values until this queued task has actually
        // run.
        taskQueue.enqueue(new DecodeFramesTask(this, path));
    }

    void onRelease() {
    }

    /**
     * Runs from LifecycleNotifyTask. Events 1 to 6 map to init, play, resume, pause, stop and
     * destroy, event 7 passes arg on as progress, and any other code only updates state.
     */
    protected void dispatchLifecycle(String path, int event, long arg) {
        // event 7 is a progress update and leaves the state unchanged
        if (event != 7) {
            state = event;
        }
        // The state above is updated even when no listener is set; only the callback is skipped.
        if (lifecycleListener != null) {
            switch (event) {
                case 1:
                    LogUtil.trace(path, "lifecycle-onDecodeInitFinish, self: " + hashCode());
                    lifecycleListener.onDecodeInit(this);
                    break;
                case 2:
                    LogUtil.trace(path, "lifecycle-onDecodePlay, self: " + hashCode());
                    lifecycleListener.onDecodePlay(this);
                    break;
                case 3:
                    LogUtil.trace(path, "lifecycle-onDecodeResume, self: " + hashCode());
                    lifecycleListener.onDecodeResume(this);
                    break;
                case 4:
                    LogUtil.trace(path, "lifecycle-onDecodePause, self: " + hashCode());
                    lifecycleListener.onDecodePause(this);
                    break;
                case 5:
                    LogUtil.trace(path, "lifecycle-onDecodeStop, self: " + hashCode());
                    lifecycleListener.onDecodeStop(this);
                    break;
                case 6:
                    LogUtil.trace(path, "lifecycle-onDecodeDestroy, self: " + hashCode());
                    lifecycleListener.onDecodeDestroy(this);
                    break;
                case 7:
                    // The long arg is widened to the listener's float progress value.
                    lifecycleListener.onDecodeProgress(this, arg);
                default:
                    break;
            }
        }
    }

    /**
     * Errors are dropped silently when no error listener is set.
     */
    protected void dispatchError(String path, int code, String message) {
        if (errorListener != null) {
            LogUtil.trace(path, "lifecycle-onErrorInfo, code: " + code + ", self: " + hashCode());
            errorListener.onError(this, code, message);
        }
    }

    public void addObserver(StateObserver observer) {
        if (observable != null && observer != null) {
            observable.addObserver(observer);
        }
    }

    protected void handleMessage(Message msg) {
    }

    /**
     * Forwards queue messages to the engine's handleMessage through a weak reference, so a pending
     * message does not keep the engine reachable.
     */
    protected static class WeakMessageHandler<T extends DecodeEngine>
            implements HandlerQueue.MessageListener {
        private WeakReference<T> targetRef;

        WeakMessageHandler(T instance) {
            targetRef = new WeakReference<>(instance);
        }

        @Override
        public void onMessage(Message msg) {
            if (msg == null) {
                return;
            }

            T instance = targetRef.get();
            // The engine has already been garbage collected, so the message is dropped.
            if (instance == null) {
                return;
            }

            instance.handleMessage(msg);
        }
    }
}
