/*
 * Last step of the music-panel hide chain: posted by PanelHideAnimatorListener after the slide-out
 * ends, it makes the panel's musicLayout INVISIBLE between the MobileDispatcher start and end
 * calls.
 */
package com.cydelor.storyart.app.mv;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class HideViewRunnable implements Runnable {
  final PanelHideAnimatorListener listener;

  HideViewRunnable(PanelHideAnimatorListener listener) {
    this.listener = listener;
  }

  @Override
  public void run() {
    MobileDispatcher.IxnodorThreadStart();
    this.listener.task.panel.musicLayout.setVisibility(View.INVISIBLE);
    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
  }
}
