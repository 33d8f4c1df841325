/*
 * Seek-complete listener for MvPlayer that only logs the event and changes no state.
 */
package com.cydelor.storyart.common.mvplayer;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class SeekListener implements IMediaPlayer.OnSeekCompleteListener {
  final MvPlayer owner;

  SeekListener(MvPlayer owner) {
    this.owner = owner;
  }

  @Override
  public void onSeekComplete(IMediaPlayer iMediaPlayer) {
    Log.d(MvPlayer.TAG, "onSeekComplete");
  }

}
