/*
 * When preparation finishes, starts playback (the pool turns start-on-prepared off), clears
 * hasError and preparing, and reports the caller's URL.
 */
package com.cydelor.storyart.common.mvplayer;

import android.util.Log;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PreparedListener implements IMediaPlayer.OnPreparedListener {
  final MvPlayer owner;

  PreparedListener(MvPlayer owner) {
    this.owner = owner;
  }

  @Override
  public void onPrepared(IMediaPlayer player) {
    Log.e(MvPlayer.TAG, "onPrepared.");
    player.start();
    owner.hasError = false;
    owner.preparing = false;
    if (owner.callback != null) {
      // The data source is the proxy URL; the two maps lead back to the URL as originally passed
      // in.
      final String cur = owner.proxyUrls.get(player.getDataSource());
      final String src = owner.originalUrls.get(cur);
      owner.callback.onVideoReady(src);
    }
  }
}
