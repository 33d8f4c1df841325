/*
 * Base encoder engine that holds output settings and reports errors. dispatchError sends every
 * code to the ErrorCallback stored in lifecycleListener, and codes 1001 to 1004 also reach the
 * EncodeLifecycleListener as encode errors; dispatchErrorCode looks up the message text from
 * ErrorMessages. Start and stop notices go to the PlayerState observable. Subclasses must supply
 * codec setup, frame encoding and finish, while the other control hooks are empty defaults.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.util.ErrorMessages;
import com.cydelor.slideplayersdk.codec.CodecInfo;
import com.cydelor.slideplayersdk.codec.FrameBuffer;
import com.cydelor.slideplayersdk.listener.ErrorCallback;
import com.cydelor.slideplayersdk.observer.PlayerState;
import com.cydelor.slideplayersdk.observer.StateObserver;

abstract class EncodeEngine {
    protected Context context;
    protected Handler handler;
    protected EncodeLifecycleListener listener;
    protected ErrorCallback<EncodeEngine> lifecycleListener;
    protected String outputPath;
    protected int layerType;
    protected float speed;
    protected boolean enabled;
    protected PlayerState observable;
    protected CodecInfo codecInfo;

    protected boolean finished;

    protected int progressCount = 0;

    public EncodeEngine(Context context) {
        this.context = context;
        // This handler is bound to the main looper, so anything posted through it runs on the UI
        // thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.enabled = true;
        this.finished = false;
        // The layer type stays -100 until a subclass sets one; speed starts at 1.0 and
        // progressCount at 0.
        this.layerType = -100;
        this.speed = 1.0f;
        this.progressCount = 0;
    }

    public void setEncodeListener(EncodeLifecycleListener listener) {
        this.listener = listener;
    }

    abstract boolean setCodecInfo(CodecInfo codecInfo);

    abstract void encodeFrame(FrameBuffer frame);

    void start() {
    }

    void pause() {
    }

    void resume() {
    }

    void seek(int fromFrameTime, int toFrameTime) {
    }

    void cancel() {
    }

    abstract void finish();


    boolean isHardwareEnabled() {
        return true;
    }

    void onHardwareBreak() {
    }

    int getLayerType() {
        return layerType;
    }

    public boolean isFinished() {
        return finished;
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

    /**
     * After this call, the notify methods and addObserver do nothing until observable is set
     * again.
     */
    protected void releaseObservers() {
        if (observable != null) {
            observable.deleteObservers();
        }

        observable = null;
    }

    public void setLifecycleListener(ErrorCallback<EncodeEngine> lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    /**
     * Callers pass only the code; the message text is taken from ErrorMessages.
     */
    protected void dispatchErrorCode(String path, int code) {
        dispatchError(path, code, ErrorMessages.getErrorMessage(code));
    }

    protected void dispatchError(String path, int code, String message) {
        // Every code reaches the error callback when one is set, whatever its value.
        if (lifecycleListener != null) {
            LogUtil.trace(path, "lifecycle-onErrorInfo, code: " + code + ", self: " + hashCode());
            lifecycleListener.onError(this, code, message);
        }

        // these codes are also reported to the encode listener as encode errors
        if (code == 1001
                || code == 1003
                || code == 1002
                || code == 1004) {
            if (listener != null) {
                listener.onEncodeError(this, code);
            }
        }
    }

    public void addObserver(StateObserver observer) {
        if (observable != null && observer != null) {
            observable.addObserver(observer);
        }
    }
}
