/*
 * Slides MusicPanal's musicLayout down by its own height over 500 ms, keeps the animator in
 * panel.hideAnimator, and chains PanelHideAnimatorListener so the layout is made invisible once
 * the slide ends.
 */
package com.cydelor.storyart.app.mv;

import android.animation.ObjectAnimator;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class SlideOutRunnable implements Runnable {
  final MusicPanal panel;

  SlideOutRunnable(MusicPanal panel) {
    this.panel = panel;
  }

  @Override
  public void run() {
    MobileDispatcher.IxnodorThreadStart();
    // The height is read when this runs; an unmeasured layout reports 0, so the slide would not
    // move it.
    int height = this.panel.musicLayout.getHeight();
    this.panel.hideAnimator = ObjectAnimator.ofFloat(this.panel.musicLayout, "translationY", new float[]{0.0F, 1.0F * height});
    this.panel.hideAnimator.setDuration(500L);
    this.panel.hideAnimator.addListener(new PanelHideAnimatorListener(this));
    this.panel.hideAnimator.start();
    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
  }
}
