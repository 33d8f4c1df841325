package com.cydelor.storyart.app.mv.videocrop;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Seek complete listener. Marks the view ready and runs the pending task.
 */
class SeekCompleteListener implements IMediaPlayer.OnSeekCompleteListener {

    final VideoCropView view;

    SeekCompleteListener(VideoCropView v) {
        view = v;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Log.d("VideoCropView", "Seek done.");
        // One-shot: the listener removes itself so later seeks do not run it again.
        mp.setOnSeekCompleteListener(null);
        view.isReady = true;
        view.isSeeking = false;
        Runnable task = view.seekRunnable;
        // The field is cleared before the task runs, so the task can queue a new pending task
        // without losing it.
        view.seekRunnable = null;
        if (task != null) { // Invoke pending task.
            task.run();
        }
    }

}
