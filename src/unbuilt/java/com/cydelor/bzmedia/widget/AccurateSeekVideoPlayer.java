/*
 * Plays a video through native player calls and draws it onto a GL surface, pacing the frames in
 * Java. setDataSource initializes the native player and stores the average frame gap it returns.
 * Each onDrawFrame draws one native frame and then sleeps to hold that gap. Viewport updates, the
 * pause notification and viewport recalculation after video-size changes are queued onto the GL
 * thread with queueEvent. seek wraps the native seek between pause and start.
 */
package com.cydelor.bzmedia.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.bzmedia.utils.BZLogUtil;

import javax.microedition.khronos.opengles.GL10;

/**
 * 视频播放器 <br/>
 * 可以通过调用seek实现跳转.
 */
public class AccurateSeekVideoPlayer extends BZBaseGLSurfaceView {

    private static final String TAG = "AccurateSeekVideoPlayer";

    public AccurateSeekVideoPlayer(Context context) {
        this(context, null);
    }

    public AccurateSeekVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Milliseconds per frame used for pacing; 33 until setDataSource replaces it with the value
     * from videoPlayerInit.
     */
    private int averageDuration = 33;

    @Override
    protected boolean calcViewport(){
        // The viewport goes to the native player only when the superclass reports a new viewport,
        // but this override returns true either way.
        if (super.calcViewport()) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    MobileDispatcher.IxnodorThreadStart();
                    videoPlayerViewPort(mDrawViewPort.x, mDrawViewPort.y, mDrawViewPort.width, mDrawViewPort.height);
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                }
            });
            requestRender();
        }
        return true;
    }

    @Override
    protected void init() {
        super.init();
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }

    /**
     * Time at which the previous frame's pacing ended; starting at 0 means the first frame sees a
     * huge elapsed time and does not sleep.
     */
    private long frameStartTimeMs = 0;

    /**
     * 锁速
     *
     * @param newValue 帧率，fps
     */
    protected void limitFrameRate(int newValue) {
        try {
            long currentTimeMs = SystemClock.elapsedRealtime();
            // For 30 fps the budget is 1000/30 = 33 ms; if 20 ms have passed since
            // frameStartTimeMs, the thread sleeps 13 ms. A newValue of 0 throws
            // ArithmeticException here, which the catch logs.
            long interval = (1000 / newValue - (currentTimeMs - frameStartTimeMs));
            if (interval > 0) {
                SystemClock.sleep(interval);
            }

            // Taken after the sleep so the next frame's budget is counted from this frame's end.
            frameStartTimeMs = SystemClock.elapsedRealtime();
        } catch (Throwable t) {
            BZLogUtil.e(TAG, t);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        super.onDrawFrame(gl);
        videoPlayerOnDrawFrame();
        // Keeps the 1000/averageDuration division below from dividing by zero. For example, 40 ms
        // gives limitFrameRate(25), a 40 ms budget.
        if (averageDuration <= 0) {
            averageDuration = 30;
        }
        limitFrameRate(1000 / averageDuration);
    }

    @Override
    public void onPause() {
        // Queued before super.onPause so the native player is notified on the GL thread.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                videoPlayerOnActivityPause();
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
        super.onPause();
    }

    /**
     * initialize video player
     *
     * @param uri     video source，could be file://sdcard/xxxx.mp4 or assets://reborn.mp4
     * @return average frame time gap
     */
    private native int videoPlayerInit(String uri);

    private native void videoPlayerOnActivityPause();

    /**
     * pause video player
     *
     * @param bPause true-pause;false-resume
     */
    private native void videoPlayerPause(boolean bPause);

    /**
     * seek to specific timestamp
     *
     * @param seekTimeMs timestamp
     */
    public native int videoPlayerSeek(long seekTimeMs);

    public native int videoPlayerOnDrawFrame();

    public native int videoPlayerRelease();

    public native void videoPlayerViewPort(int x, int y, int w, int h);

    public native void videoPlayerSetPlayLoop(boolean bLoop);

    public void seek(long seekTimeMs) {
        // Playback is paused and rendering drops to on-demand during the seek, then continuous
        // playback resumes; the seek's return value is ignored.
        pause();
        videoPlayerSeek(seekTimeMs);
        start();
    }

    /**
     * Stores the video size, swapped for rotated videos, and recalculates the viewport.
     */
    protected void onVideoInfoAvailable(int width, int height, int rotation) {
        this.videoWidth = width;
        this.videoHeight = height;
        // At 90 or 270 degrees, width and height are swapped to give the displayed orientation.
        if (rotation == 90 || rotation == 270) {
            this.videoWidth = height;
            this.videoHeight = width;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                MobileDispatcher.IxnodorThreadStart();
                calcViewport();
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            }
        });
    }

    public void setDataSource(String uri) {
        averageDuration = videoPlayerInit(uri);
        BZLogUtil.d(TAG, "setDataSource averageDuration=" + averageDuration);
    }

    public void pause() {
        // Stops per-frame drawing so onDrawFrame, and its pacing sleep, run only on requestRender.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        videoPlayerPause(true);
    }

    public void start() {
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        videoPlayerPause(false);
    }
}
