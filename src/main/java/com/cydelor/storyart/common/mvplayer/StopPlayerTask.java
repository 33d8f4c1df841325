/*
 * Stops one player on IjkPlayerPool's executor and leaves the pool queues unchanged. The player is
 * recycled only when obtainPlayer later moves it into stoppingPlayers.
 */
package com.cydelor.storyart.common.mvplayer;

import android.util.Log;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

class StopPlayerTask implements Runnable {
  final IjkPlayerPool manager;
  final IjkMediaPlayer player;

  StopPlayerTask(IjkPlayerPool pipelineRunner, IjkMediaPlayer p) {
    manager = pipelineRunner;
    player = p;
  }

  @Override
  public void run() {
    MobileDispatcher.IxnodorThreadStart();
    if (player != null) {
      try {
        player.stop();
      } catch (IllegalStateException exception) {
        Log.e(IjkPlayerPool.TAG, "stop IllegalStateException: " + exception);
      }
    }
    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable","run");
  }
}
