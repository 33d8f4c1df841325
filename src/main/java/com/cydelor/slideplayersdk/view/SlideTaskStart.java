/*
 * Runnable that notifies the SlideView's previewListener through onSlideStart, passing the view,
 * bracketed by MobileDispatcher.IxnodorThreadStart and IxnodorThreadEnd.
 */
package com.cydelor.slideplayersdk.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class SlideTaskStart implements Runnable {
  final SlideView.ControlCallback forwarder;
  final SlideView slideView;

  SlideTaskStart(final SlideView.ControlCallback forwarder, final SlideView slideView) {
    this.forwarder = forwarder;
    this.slideView = slideView;
  }

  @Override
  public void run() {
    MobileDispatcher.IxnodorThreadStart();
    // The listener is looked up on the view when run executes and must not be null at that point.
    this.slideView.previewListener.onSlideStart(this.slideView);
    com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
  }
}
