/*
 * A slide player view that ties a PlayerController to the texture view's lifecycle. Window attach,
 * visibility, screen-on and surface creation resume the controller and start a FrameTimer. Detach,
 * screen-off, invisibility and texture destruction pause it; pausing also resets GL state on the
 * GL thread while the caller waits up to 500 ms. resumed, paused, surfaceCreated and renderMode
 * are read across UI callbacks, the GL thread and timer ticks. With detachPending set, detach goes
 * through hideAndRelease. ControlCallback relays engine events to the SlideViewListener.
 */
package com.cydelor.slideplayersdk.view;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.bean.FrameTime;
import com.cydelor.slideplayersdk.engine.EngineFactory;
import com.cydelor.slideplayersdk.engine.PlayerController;
import com.cydelor.slideplayersdk.listener.ControlListener;
import com.cydelor.slideplayersdk.listener.SlideViewListener;
import com.cydelor.slideplayersdk.player.BasePlayer;
import com.cydelor.slideplayersdk.render.FrameTimer;
import com.cydelor.slideplayersdk.thread.AsyncTask2;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SlideView extends BaseSlideView {
    /**
     * Created by EngineFactory in the constructor. It is set to null by onDestroy and
     * hideAndRelease, and getController or setSource recreate it on demand.
     */
    PlayerController controller;
    SlideViewListener previewListener;
    /**
     * resumed and paused are normally opposites. onPause clears resumed before resetGl, so
     * onDrawFrame and the timer stop touching the controller during teardown.
     */
    boolean resumed = false;
    private boolean paused = true;
    boolean destroyed = false;
    /**
     * When true, onDetachedFromWindow hands the whole detach to hideAndRelease instead of pausing
     * and destroying inline.
     */
    boolean detachPending = false;
    boolean releasing = false;// true while the release task is running
    /**
     * When 1, TimerRenderListener requests a frame on every tick; when 0, the ticks do nothing. It
     * is set to 1 by controller status 100 and while resetGl runs.
     */
    int renderMode = 0;
    private FrameTimer frameTimer;
    private Context context;
    /**
     * Holds the view only through a weak reference, so engine callbacks that arrive after the view
     * has been collected are dropped.
     */
    private ControlListener controlCallback = new ControlCallback(this);
    protected AsyncTask2<Boolean> resetTask;

    /**
     * Holds a surface size seen while no controller existed; onDrawFrame applies it later.
     */
    private Point pendingSize = null;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupFrameTimer();
        initController();
    }

    private void initController() {
        controller = EngineFactory.create(context.getApplicationContext());
        controller.setControlListener(controlCallback);
    }

    private void releaseController() {
        if (null != controller) {
            controller.destroy();
            controller = null;
        }
    }

    /**
     * With cancel(false), a reset that is already running is not interrupted; only a task that has
     * not yet started is skipped.
     */
    private void cancelResetTask() {
        if (null != resetTask) {
            resetTask.getFutureTask().cancel(false);
            resetTask = null;
        }
    }

    private void createFrameTimer() {
        frameTimer = new FrameTimer();
        frameTimer.setListener(new TimerRenderListener(this));
    }

    private void setupFrameTimer() {
        createFrameTimer();
    }

    /**
     * Reset gl environment.
     */
    private void resetGl() {
        // The reset task is queued to the GL thread, and requestRender then gives that thread a
        // pass in which to run it. The caller waits on the task with a 500 ms limit before
        // renderMode returns to 0.
        this.renderMode = 1;

        cancelResetTask();
        resetTask = new ResetGlTask(this);
        this.queueEvent(resetTask.getFutureTask());
        this.requestRender();

        awaitResetTask();

        this.renderMode = 0;
        LogUtil.debug("SlideView", "lifecycle-operation-resetGL end: " + this.hashCode());
    }

    private void awaitResetTask() {
        if (null != resetTask) {
            resetTask.waitFor(500, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Recreates the controller after onDestroy or hideAndRelease has cleared it, so a fresh
     * controller is returned in place of null.
     */
    public BasePlayer getController() {
        if (null == controller) {
            initController();
        }
        return controller;
    }

    @Override
    public void onDestroy() {
        LogUtil.info("SlideView", "lifecycle-onDestroy, self:" + this.hashCode());

        // Stops and drops the timer and destroys the controller. onResume recreates the timer, and
        // getController or setSource recreate the controller. destroyed stays true until the next
        // attach clears it.
        super.onDestroy();
        if (frameTimer != null) {
            frameTimer.release();
            frameTimer = null;
        }
        releaseController();
        destroyed = true;
    }

    @Override
    protected void onScreenOff() {
        super.onScreenOff();
        LogUtil.info("SlideView", "lifecycle-onReceiveSystemScreenOff, isPaused: " + paused + ", self:" + this.hashCode());
        // Pauses only a running view, so a repeated screen-off does not reset GL a second time.
        if (!paused) {
            this.onPause();
        }
    }

    @Override
    protected void onScreenOn() {
        super.onScreenOn();
        LogUtil.info("SlideView", "lifecycle-onReceiveSystemScreenOn, visible: " + isShown() + ", self:" + this.hashCode());
        // Resumes only when the view and all its ancestors are shown. The screen listener has
        // already filtered out the case of a locked keyguard.
        if (isShown()) {
            LogUtil.info("SlideView", "lifecycle-onVisible, mIsResumed: " + resumed + ", self:" + this.hashCode());
            if (!resumed) {
                this.onResume();
            }
        }
    }

    void hideAndRelease() {
        // Runs only for a pending detach. releasing means a release has already started, and
        // destroyed means it has finished, so each pending detach is released once.
        if (!detachPending) {
            return;
        }
        if (releasing || destroyed) {
            return;// already releasing or released
        }
        releasing = true;

        // Block rendering
        this.renderMode = 0;
        if (null != frameTimer) {
            frameTimer.stop();
        }
        this.resumed = false;
        this.paused = true;
        surfaceCreated = false;

        // Hide
        this.setVisibility(INVISIBLE);

        // Release the controller on the GL thread, then detach on the UI thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                LogUtil.debug("SlideView", "lifecycle-operation-resetGLNoLock start: " + SlideView.this.hashCode());
                // GL state is released on the GL thread before destroy. The field is then cleared
                // so that later callers create a new controller.
                if (null != controller) {
                    controller.unInitGl();
                    controller.destroy();
                    controller = null;
                }
                // The texture view's own pause, destroy and detach are posted back to the UI
                // thread. SlideView.super skips this class's overrides, whose releasing checks
                // would otherwise return early.
                post(new Runnable() {
                    @Override
                    public void run() {
                        MobileDispatcher.IxnodorThreadStart();
                        SlideView.super.onPause();
                        SlideView.super.onDestroy();
                        SlideView.super.onDetachedFromWindow();
                        // releasing is cleared and destroyed is set only after the detach
                        // completes, so another hideAndRelease call until then returns at its
                        // guard.
                        releasing = false;
                        destroyed = true;
                        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                    }
                });
                LogUtil.info("SlideView", "lifecycle-operation-resetGLNoLock end, self:" + SlideView.this.hashCode());
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
        // Gives the GL thread a pass in which to run the queued release.
        this.requestRender();
    }

    @Override
    protected void onAttachedToWindow() {
        LogUtil.info("SlideView", "lifecycle-onAttachedToWindow, mIsResumed: " + resumed + ", self:" + this.hashCode());
        super.onAttachedToWindow();
        // Clearing destroyed lets a later hideAndRelease run again. If the keyguard is locked,
        // onResume returns at once and resumed stays false.
        destroyed = false;
        if (!resumed) {
            this.onResume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        LogUtil.info("SlideView", "lifecycle-onDetachedFromWindow, isPaused: " + paused + ", self:" + this.hashCode());
        // On this path the superclass detach is not called here; the UI-thread runnable posted by
        // hideAndRelease calls it later.
        if (detachPending) {
            hideAndRelease();
            return;
        }
        // A release already in progress completes the detach on its own.
        if (releasing) {
            return;
        }
        if (!paused) {
            this.onPause();
        }
        // onDestroy runs before the superclass detach, which unregisters the screen receiver.
        this.onDestroy();

        super.onDetachedFromWindow();

    }

    public void setOnPreviewListener(SlideViewListener listener) {
        previewListener = listener;
    }

    @Override
    public void onPause() {
        // Returns during a release, and for a view that is already paused, so a pause never runs
        // twice.
        if (releasing) {
            return;
        }
        if (paused) {
            return;
        }

        LogUtil.info("SlideView", "lifecycle-onPause start, self:" + this.hashCode());
        // The timer stops first, then the controller pauses and resetGl releases GL state on the
        // GL thread. super.onPause comes last, after the queued reset has had its chance to run.
        if (null != frameTimer) {
            frameTimer.stop();
        }
        if (null != controller) {
            controller.onActivePause();// then call unInit
            this.resumed = false;
            resetGl();
        }
        this.resumed = false;
        this.paused = true;
        // Cleared because the GL state was released; onSurfaceCreated sets it again.
        surfaceCreated = false;
        super.onPause();
        LogUtil.info("SlideView", "lifecycle-onPause end, self:" + this.hashCode());
    }

    @Override
    public void onResume() {
        // A locked keyguard leaves the view paused. Later screen-on, visibility or attach
        // callbacks call onResume again.
        if (isKeyguardLocked()) {
            return;
        }
        super.onResume();
        // onDestroy may have released the timer, so it is rebuilt here before being started.
        if (null == frameTimer) {
            createFrameTimer();
        }
        if (null != frameTimer) {
            frameTimer.start();
        }
        LogUtil.info("SlideView", "lifecycle-onResume, self:" + this.hashCode());
        // Restarts the controller only if the surface already exists. Otherwise onSurfaceCreated
        // makes the call once it sees resumed set to true.
        if (surfaceCreated && null != controller) {// restart
            LogUtil.info("SlideView", "lifecycle-onResume: surface has created, self:" + this.hashCode());
            controller.onActiveResume();
        }
        this.resumed = true;
        this.paused = false;
    }

    /**
     * Creates a controller if the previous one was released, then passes the path, signature and
     * zip flag unchanged to loadResFromPath.
     */
    public void setSource(String path, String signature, boolean zipFlag) {
        if (null == controller) {
            initController();
        }
        controller.loadResFromPath(path, signature, zipFlag);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);

        // Runs on the GL thread. Every frame is skipped until the surface exists and the view is
        // resumed, so nothing is drawn during pause or release.
        if (!surfaceCreated || !resumed) {
            LogUtil.info("SlideView", "lifecycle-onDrawFrame not prepared, self:" + this.hashCode());
            return;
        }
        if (null != controller) {
            // change surface size
            if (null != pendingSize) {
                controller.setSurfaceSize(pendingSize.x, pendingSize.y);
                pendingSize = null;
            }
            if (null != controller && null != controller.renderFrame()) {
                // After a frame for which renderFrame returns non-null, the buffer is cleared to
                // transparent and the decoders are flushed.
                GLES20.glClearColor(0, 0, 0, 0);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                if (null != controller) {
                    controller.flushDecoders();
                }
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        LogUtil.info("SlideView", "lifecycle-gl-onSurfaceChanged, self:" + this.hashCode());
        // With no controller, the size is kept in pendingSize; only the latest size is kept.
        if (null != controller) {
            controller.setSurfaceSize(width, height);
        } else {
            pendingSize = new Point(width, height);// delay
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        LogUtil.info("SlideView", "lifecycle-gl-onSurfaceCreated, self:" + this.hashCode());
        // surfaceCreated is set before the resume check, so onResume and onDrawFrame see the
        // surface as ready from here on.
        notifySurfaceCreated();
        this.requestRender();
        // Covers the case where onResume ran before the surface existed and so skipped
        // onActiveResume.
        if (resumed && null != controller) {
            LogUtil.info("SlideView", "lifecycle-onSurfaceCreated: view is resumed, self:" + this.hashCode());
            controller.onActiveResume();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.info("SlideView", "lifecycle-onSurfaceTextureDestroyed, isPaused: " + paused);
        // During a release, destruction goes straight to the superclass, because the queued
        // release task handles the controller.
        if (releasing) {
            return super.onSurfaceTextureDestroyed(surface);
        }
        // Pauses and resets GL while the texture still exists, before the superclass handles its
        // destruction.
        if (!paused) {
            this.onPause();
        }
        return super.onSurfaceTextureDestroyed(surface);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Ignored before attach and during a release. Only VISIBLE and INVISIBLE act here, so GONE
        // changes nothing.
        if (!attached) {
            return;
        }
        if (releasing) {
            return;
        }
        LogUtil.info("SlideView", "lifecycle-onVisibilityChanged：" + visibility);
        if (visibility == VISIBLE) {
            LogUtil.info("SlideView", "lifecycle-onVisible, mIsResumed: " + this.resumed + ", self:" + this.hashCode());
            if (!this.resumed) {
                this.onResume();
            }
        } else if (visibility == INVISIBLE) {
            LogUtil.info("SlideView", "lifecycle-onInVisible, isPaused: " + this.paused + ", self:" + this.hashCode());
            if (!this.paused) {
                this.onPause();
            }
        }
    }

    /**
     * Bridges engine events to the preview listener. Most listener calls are posted to the UI
     * thread. onControlReady, onControlFinish and onControlFrameDraw call the listener directly on
     * the thread that raised the event.
     */
    static class ControlCallback implements ControlListener {

        WeakReference<SlideView> viewRef;

        ControlCallback(SlideView previewView) {
            this.viewRef = new WeakReference<>(previewView);
        }

        @Override
        public void onControlReady() {
            SlideView view = viewRef.get();
            if (null == view) {
                return;
            }

            if (null != view.previewListener) {
                view.previewListener.onSlidePause(view);
            }
        }

        @Override
        public void onControlFinish() {
            SlideView view = viewRef.get();
            if (null == view) {
                return;
            }
            if (null != view.previewListener) {
                view.previewListener.onSlideStop(view);
            }
        }

        @Override
        public void onControlStatusChanged(int status) {
            SlideView view = viewRef.get();
            if (null == view) {
                return;
            }
            LogUtil.info("SlideView", "lifecycle-onControlNotifyStatusChanged，status: " + status + ", self:" + view.hashCode());
            // Status 100 sets renderMode 1, so timer ticks request frames; any other status
            // returns to renderMode 0, where frames are drawn only on explicit requests.
            if (100 == status) {
                view.renderMode = 1;
            } else {
                view.renderMode = 0;
            }
            view.requestRender();
            LogUtil.info("SlideView", "play status: " + status + ", renderMode: " + view.renderMode + ", self:" + view.hashCode());
        }

        @Override
        public final void onControlInitFinish() {
            SlideView view = viewRef.get();
            if (null == view) {
                return;
            }
            LogUtil.info("SlideView", "lifecycle-onControlInitFinish, self:" + view.hashCode());
            // The ready notification passes through the GL thread first, so it reaches the UI
            // thread only after GL events queued before it have run.
            view.queueEvent(new Runnable() {

                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();
                    // The view is fetched again because it may have been collected before the GL
                    // thread ran this event.
                    SlideView view = viewRef.get();
                    if (null == view) {
                        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                        return;
                    }
                    view.post(new Runnable() {

                        @Override
                        public void run() {
                            MobileDispatcher.IxnodorThreadStart();
                            if (null != view.previewListener) {
                                view.previewListener.onSlideReady(view);
                            }
                            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                        }
                    }); // return to ui thread
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }

            }); // run in gl thread
            view.requestRender();
        }

        @Override
        public final void onControlPlay() {
            SlideView view = viewRef.get();
            if (null == view) {
                return;
            }
            LogUtil.info("SlideView", "lifecycle-onControlPlay, self:" + view.hashCode());
            if (null != view.previewListener) {
                // The listener is checked now, but the posted task runs later on the UI thread.
                view.post(new SlideTaskStart(this, view));
            }
        }

        @Override
        public final void onControlStop() {
            SlideView view = viewRef.get();
            if (null == view) {
                return;
            }
            LogUtil.info("SlideView", "lifecycle-onControlStop, self:" + view.hashCode());
            if (null != view.previewListener) {
                view.post(new SlideTaskStop(this, view));
            }
        }

        @Override
        public final void onControlResume() {
            SlideView view = viewRef.get();
            if (null == view) {
                return;
            }
            LogUtil.info("SlideView", "lifecycle-onControlResume, self:" + view.hashCode());
            if (null != view.previewListener) {
                view.post(new SlideTaskPrepared(this, view));
            }
        }

        @Override
        public final void onControlPause() {
            SlideView view = viewRef.get();
            if (null == view) {
                return;
            }
            LogUtil.info("SlideView", "lifecycle-onControlPause, self:" + view.hashCode());
            if (null != view.previewListener) {
                view.post(new SlideTaskPause(this, view));
            }
        }

        @Override
        public final void onControlProgress(int index) {
            SlideView view = viewRef.get();
            if (null == view) {
                return;
            }
            if (null != view.previewListener) {
                view.post(new SlideTaskIndex(this, view, index));
            }
        }

        @Override
        public final void onControlError(int code, String message) {
            SlideView view = viewRef.get();
            if (null == view) {
                return;
            }
            if (null != view.previewListener) {
                view.post(new SlideTaskIndexText(this, view, code, message));
            }
        }

        @Override
        public final void onControlFrameUpdate(FrameTime frameTime) {
            SlideView view = viewRef.get();
            if (null == view) {
                return;
            }
            if (null != view.previewListener) {
                view.post(new SlideTaskFrameTime(this, view, frameTime));
            }
        }

        @Override
        public final void onControlFrameDraw(FrameTime frameTime) {
            SlideView view = viewRef.get();
            if (null == view) {
                return;
            }
            if (null != view.previewListener) {
                view.previewListener.onFrameRendered(view, frameTime);
            }
        }

        @Override
        public final void onControlNotifyRender() {
            SlideView view = viewRef.get();
            if (null == view) {
                return;
            }
            LogUtil.info("SlideView", "onControlNotifyRender");
            view.requestRender();
        }

        @Override
        public void onControlPostRunnable(Runnable runnable) {
            SlideView view = viewRef.get();
            if (null == view) {
                return;
            }
            // Runs engine work on the GL thread; requestRender gives that thread a pass in which
            // to process it.
            view.queueEvent(runnable);
            view.requestRender();
        }
    }
}
