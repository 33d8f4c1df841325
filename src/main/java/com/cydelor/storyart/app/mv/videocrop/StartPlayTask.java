/*
 * Starts the view's media player when the view is neither paused nor already playing, then marks
 * the renderer inactive and tells the status listener that playback began.
 */
package com.cydelor.storyart.app.mv.videocrop;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Start to play video.
 */
class StartPlayTask implements Runnable {

    final VideoCropView view;

    StartPlayTask(VideoCropView videoCropView) {
        view = videoCropView;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (!view.isPaused && !view.isPlaying) {
            // Set before start, so a repeated run sees isPlaying and does nothing.
            view.isPlaying = true;
            view.mediaPlayer.start();
            if (view.renderer != null) {
                view.renderer.setActive(false);
            }
            if (view.statusListener != null) {
                view.statusListener.onVideoPlay();
            }
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable","run");
    }

}
