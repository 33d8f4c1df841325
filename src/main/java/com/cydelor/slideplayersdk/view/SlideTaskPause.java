/*
 * Runnable that notifies the SlideView's previewListener through onSlidePause, passing the view,
 * bracketed by MobileDispatcher.IxnodorThreadStart and IxnodorThreadEnd.
 */
package com.cydelor.slideplayersdk.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class SlideTaskPause implements Runnable {
  final SlideView.ControlCallback forwarder;
  final SlideView slideView;

  SlideTaskPause(final SlideView.ControlCallback forwarder, final SlideView slideView) {
    this.forwarder = forwarder;
    this.slideView = slideView;
  }

  @Override
  public void run() {
    MobileDispatcher.IxnodorThreadStart();
    // The listener is looked up on the view when run executes and must not be null at that point.
    this.slideView.previewListener.onSlidePause(this.slideView);
    com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
  }
}
