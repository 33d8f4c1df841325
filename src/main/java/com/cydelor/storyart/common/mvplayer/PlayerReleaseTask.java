/*
 * Recycles one player from IjkPlayerPool's stoppingPlayers back into idlePlayers, running on the
 * pool's executor.
 */
package com.cydelor.storyart.common.mvplayer;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 从stoppingPlayers中取出一个播放器，stop并reset后放回idlePlayers以便复用.
 */
class PlayerReleaseTask implements Runnable {
  final IjkPlayerPool manager;

  PlayerReleaseTask(IjkPlayerPool pipelineRunner) {
    manager = pipelineRunner;
  }

  @Override
  public void run() {
    MobileDispatcher.IxnodorThreadStart();
    IjkMediaPlayer p = null;
    synchronized (manager.lock) {
      p = manager.stoppingPlayers.poll();
    }
    // Stop and reset run outside the lock so they do not block obtainPlayer; the reset player is
    // then queued for reuse.
    p.stop();
    p.reset();
    manager.enqueueIdle(p);
    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable","run");
  }
}
