/*
 * Completion listener bound to an MvPlayer that ignores completion events; startPlay sets each
 * player to loop.
 */
package com.cydelor.storyart.common.mvplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class CompletionListener implements IMediaPlayer.OnCompletionListener {
  final MvPlayer owner;

  CompletionListener(MvPlayer owner) {
    this.owner = owner;
  }

  @Override
  public void onCompletion(IMediaPlayer iMediaPlayer) {
  }

}
