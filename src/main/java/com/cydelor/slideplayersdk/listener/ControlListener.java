package com.cydelor.slideplayersdk.listener;

import com.cydelor.slideplayersdk.bean.FrameTime;

/**
 * What a PlayerController tells its view: GL set up and torn down, render requests, frame times,
 * status changes, the template ready, play state, seeks, errors, and work for the GL thread.
 */
public interface ControlListener {
    void onControlReady();

    void onControlFinish();

    void onControlStatusChanged(int status);

    void onControlInitFinish();

    void onControlPlay();

    void onControlStop();

    void onControlResume();

    void onControlPause();

    void onControlProgress(int index);

    void onControlError(int code, String message);

    void onControlFrameUpdate(FrameTime frameTime);

    void onControlFrameDraw(FrameTime frameTime);

    void onControlNotifyRender();

    void onControlPostRunnable(Runnable runnable);
}
