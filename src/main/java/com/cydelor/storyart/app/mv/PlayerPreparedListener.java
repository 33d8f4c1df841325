/*
 * Handles MusicPanal's player-prepared callback; playback starts only when autoPlay was requested
 * and the panel still holds a player, and otherwise the prepared player stays idle.
 */
package com.cydelor.storyart.app.mv;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlayerPreparedListener implements IMediaPlayer.OnPreparedListener {
  final MusicPanal panel;
  final boolean autoPlay;

  PlayerPreparedListener(MusicPanal panel, boolean autoPlay) {
    this.panel = panel;
    this.autoPlay = autoPlay;
  }

  @Override
  public void onPrepared(IMediaPlayer iMediaPlayer) {
    if (this.panel.mediaPlayer == null) {
      return;
    }

    if (this.autoPlay) {
      this.panel.mediaPlayer.start();
      return;
    }
  }
}
