/*
 * Runnable that seeks the view's media player to clipStart, with the run body wrapped in the
 * dispatcher's thread start and end calls.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.util.Log;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Seek to start position.
 */
class SeekTask implements Runnable {

    final VideoCropView view;

    SeekTask(VideoCropView videoCropView) {
        view = videoCropView;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        Log.d("VideoCropView", "SeekTo=" + (int) view.clipStart);
        view.mediaPlayer.seekTo((int) view.clipStart);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable","run");
    }

}
