/*
 * Runnable whose run calls onSlideResume on the SlideView's previewListener, passing the view,
 * between the MobileDispatcher start and end calls.
 */
package com.cydelor.slideplayersdk.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class SlideTaskPrepared implements Runnable {
  final SlideView.ControlCallback forwarder;
  final SlideView slideView;

  SlideTaskPrepared(final SlideView.ControlCallback forwarder, final SlideView slideView) {
    this.forwarder = forwarder;
    this.slideView = slideView;
  }

  @Override
  public void run() {
    MobileDispatcher.IxnodorThreadStart();
    // The listener is read from the view at run time, not at construction, and must be non-null
    // then.
    this.slideView.previewListener.onSlideResume(this.slideView);
    com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
  }
}
