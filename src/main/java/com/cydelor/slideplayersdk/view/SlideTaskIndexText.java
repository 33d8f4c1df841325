/*
 * Runnable that reports a slide error: run passes the stored SlideView, index and text to the
 * view's previewListener.onSlideError, between the MobileDispatcher start and end calls.
 */
package com.cydelor.slideplayersdk.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class SlideTaskIndexText implements Runnable {
  final SlideView.ControlCallback forwarder;
  final SlideView slideView;
  final int index;
  final String text;

  SlideTaskIndexText(final SlideView.ControlCallback forwarder, final SlideView slideView, final int index, final String text) {
    this.forwarder = forwarder;
    this.slideView = slideView;
    this.index = index;
    this.text = text;
  }

  @Override
  public void run() {
    MobileDispatcher.IxnodorThreadStart();
    // text is handed on exactly as given, null included; the listener is read from the view at run
    // time and must be set by then.
    this.slideView.previewListener.onSlideError(this.slideView, this.index, this.text);
    com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
  }
}
