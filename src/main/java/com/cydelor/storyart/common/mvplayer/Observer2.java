/*
 * Callback that receives the notifying Observable2 and its argument.
 */
package com.cydelor.storyart.common.mvplayer;

public interface Observer2 {
  void update(Observable2 o, Object arg);

}
