/*
 * Listens to the slide-out animator that SlideOutRunnable starts and, when it ends, posts a
 * HideViewRunnable through ThreadUtils.post, which reaches the panel through the stored task.
 */
package com.cydelor.storyart.app.mv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.cydelor.common.utils.ThreadUtils;

class PanelHideAnimatorListener extends AnimatorListenerAdapter {
  final SlideOutRunnable task;

  PanelHideAnimatorListener(SlideOutRunnable task) {
    this.task = task;
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    super.onAnimationEnd(animation);
    ThreadUtils.post(new HideViewRunnable(this));
  }
}
