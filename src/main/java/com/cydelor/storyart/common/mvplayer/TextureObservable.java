/*
 * Observable that remembers the last SurfaceTexture it announced, so late subscribers can read it
 * through hasTexture and getTexture.
 */
package com.cydelor.storyart.common.mvplayer;

import android.graphics.SurfaceTexture;

public class TextureObservable extends Observable2 {

  private boolean textureSet = false;
  private SurfaceTexture texture;

  @Override
  public void notifyObservers(Object st) {
    // Without setChanged, the base notifyObservers returns without notifying anyone. The texture
    // is stored only after the observers have run.
    setChanged();
    super.notifyObservers(st);
    textureSet = true;
    texture = (SurfaceTexture) st;
  }

  public SurfaceTexture getTexture() {
    return texture;
  }

  public boolean hasTexture() {
    return textureSet;
  }

  public void clearTexture() {
    textureSet = false;
    texture = null;
  }
}
