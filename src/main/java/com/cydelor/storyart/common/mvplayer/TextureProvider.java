/*
 * Supplies the TextureObservable that MvPlayer watches for its Surface.
 */
package com.cydelor.storyart.common.mvplayer;

public interface TextureProvider {

  TextureObservable getTextureObservable();
}
