/*
 * Runs MvPlayer's queued playback steps on the handler's thread, mapping each message code to the
 * matching MvPlayer method; unknown codes are ignored.
 */
package com.cydelor.storyart.common.mvplayer;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
  final MvPlayer owner;

  MessageHandler(MvPlayer owner) {
    this.owner = owner;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case MvPlayer.STOP_PLAYER:
        owner.stopPlayback();
        break;
      case MvPlayer.START_PLAYER:
        owner.startPlayback();
        break;
      case MvPlayer.PAUSE_PLAYER:
        owner.pauseAndReleaseSurface();
        break;
      // This code is posted by setVideoUrl after its delay.
      case MvPlayer.SET_VIDEO_URL:
        owner.prepareVideo();
        break;
      default:
        break;
    }
    super.handleMessage(msg);
  }

}
