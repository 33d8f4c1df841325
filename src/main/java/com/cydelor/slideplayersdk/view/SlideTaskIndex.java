/*
 * Runnable that reports slide progress: run hands the stored SlideView and int index to that
 * view's previewListener.onSlideProgress, between the MobileDispatcher start and end calls.
 */
package com.cydelor.slideplayersdk.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class SlideTaskIndex implements Runnable {
  final SlideView.ControlCallback forwarder;
  final SlideView slideView;
  final int index;

  SlideTaskIndex(final SlideView.ControlCallback forwarder, final SlideView slideView, final int index) {
    this.forwarder = forwarder;
    this.slideView = slideView;
    this.index = index;
  }

  @Override
  public void run() {
    MobileDispatcher.IxnodorThreadStart();
    // The index is fixed at construction, while the listener is looked up on the view only when
    // run executes and must be non-null then.
    this.slideView.previewListener.onSlideProgress(this.slideView, this.index);
    com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
  }
}
