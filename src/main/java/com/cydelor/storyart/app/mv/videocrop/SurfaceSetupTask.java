/*
 * Posted to the video view after a GL surface is created. When a video path is set and the view is
 * not paused, it starts playback if no player exists yet. If a player exists but its Surface is
 * missing or invalid, it wraps the renderer's SurfaceTexture in a new Surface, gives it to the
 * player and runs playRunnable.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * Creates the player, or attaches a new Surface to the existing player.
 */
class SurfaceSetupTask implements Runnable {

    final ViewSurfaceCallback owner;

    SurfaceSetupTask(ViewSurfaceCallback callback) {
        owner = callback;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (!TextUtils.isEmpty(owner.view.videoPath) && !owner.view.isPaused) {
            if (owner.view.mediaPlayer == null) {
                owner.view.startPlayback();
            } else if (owner.view.surface == null || !owner.view.surface.isValid()) {
                owner.view.surface = new Surface(owner.view.renderer.getSurfaceTexture());
                owner.view.mediaPlayer.setSurface(owner.view.surface);
                Log.d("VideoCropView", "Surface created! update player surface.");
                owner.view.playRunnable.run();
            }
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable","run");
    }

}
