/*
 * Turns each texture notification into a new Surface on the owning MvPlayer and resumes a deferred
 * prepareVideo.
 */
package com.cydelor.storyart.common.mvplayer;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.cydelor.common.utils.LogUtil;

class TextureListener implements Observer2 {
  final MvPlayer owner;

  TextureListener(MvPlayer owner) {
    this.owner = owner;
  }

  @Override
  public void update(Observable2 o, Object arg) {
    LogUtil.log(MvPlayer.TAG, "jdoe:: Texture available = " + arg + ", mSurface=" + owner.surface);
    owner.surface = new Surface((SurfaceTexture) arg);
    // The flag is cleared after prepareVideo, which no longer defers now that surface is set.
    if (owner.awaitingSurface) {
      owner.prepareVideo();
      owner.awaitingSurface = false;
    }
  }
}
