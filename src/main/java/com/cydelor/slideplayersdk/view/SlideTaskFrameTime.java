/*
 * Runnable that reports a frame change: run passes the stored SlideView and FrameTime to that
 * view's previewListener.onFrameChanged, between MobileDispatcher.IxnodorThreadStart and
 * IxnodorThreadEnd.
 */
package com.cydelor.slideplayersdk.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.slideplayersdk.bean.FrameTime;

class SlideTaskFrameTime implements Runnable {
  final SlideView.ControlCallback forwarder;
  final SlideView slideView;
  final FrameTime frameTime;

  SlideTaskFrameTime(final SlideView.ControlCallback forwarder, final SlideView slideView, final FrameTime frameTime) {
    this.forwarder = forwarder;
    this.slideView = slideView;
    this.frameTime = frameTime;
  }

  @Override
  public void run() {
    MobileDispatcher.IxnodorThreadStart();
    // previewListener is read from the view when run executes, not when the task is built, and it
    // is dereferenced without a null check, so it must be set by then.
    this.slideView.previewListener.onFrameChanged(this.slideView, this.frameTime);
    com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
  }
}
