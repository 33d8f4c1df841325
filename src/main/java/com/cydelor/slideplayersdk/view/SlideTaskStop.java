/*
 * Runnable that notifies the SlideView's previewListener through onSlideStop, passing the view,
 * bracketed by MobileDispatcher.IxnodorThreadStart and IxnodorThreadEnd.
 */
package com.cydelor.slideplayersdk.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class SlideTaskStop implements Runnable {
  final SlideView.ControlCallback forwarder;
  final SlideView slideView;

  SlideTaskStop(final SlideView.ControlCallback forwarder, final SlideView slideView) {
    this.forwarder = forwarder;
    this.slideView = slideView;
  }

  @Override
  public void run() {
    MobileDispatcher.IxnodorThreadStart();
    // The listener is read from the view at run time, not at construction, and must be non-null
    // then.
    this.slideView.previewListener.onSlideStop(this.slideView);
    com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
  }
}
