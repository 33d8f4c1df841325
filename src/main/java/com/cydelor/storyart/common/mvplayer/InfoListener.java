/*
 * Logs every info event from the player. For info code 805 it stops the owning MvPlayer and then
 * reports onRenderStart.
 */
package com.cydelor.storyart.common.mvplayer;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class InfoListener implements IMediaPlayer.OnInfoListener {
  final MvPlayer owner;

  InfoListener(MvPlayer owner) {
    this.owner = owner;
  }

  @Override
  public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
    Log.e(MvPlayer.TAG, "onInfo: what = " + what + ", extra = " + extra);
    if (IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
      Log.d(MvPlayer.TAG, "MEDIA_INFO_VIDEO_RENDERING_START");
    }
    // The stop clears pending messages and hands the player to the pool before the callback runs.
    if (805 == what) {
      owner.stop();
      if (owner.callback != null) {
        owner.callback.onRenderStart();
      }
    }
    return false;
  }
}
