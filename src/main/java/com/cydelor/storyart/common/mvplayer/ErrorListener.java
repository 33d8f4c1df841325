/*
 * Records a playback error on the owning MvPlayer: it sets hasError, clears preparing and passes
 * the extra code to the callback.
 */
package com.cydelor.storyart.common.mvplayer;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class ErrorListener implements IMediaPlayer.OnErrorListener {
  final MvPlayer owner;

  ErrorListener(MvPlayer owner) {
    this.owner = owner;
  }

  @Override
  public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
    Log.e(MvPlayer.TAG, "onError : " + what + ", extra : " + extra);
    owner.hasError = true;
    owner.preparing = false;
    if (owner.callback != null) {
      owner.callback.onError(extra);
    }
    // Returning true reports the error as handled by this listener.
    return true;
  }
}
