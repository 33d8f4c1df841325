/*
 * Follows SlideDialog's slide-out animation: it sets the dialog's animating flag when the
 * animation starts, clears it when it ends, and then posts a DismissRunnable to the content view
 * so the real dismiss runs after this callback returns.
 */
package com.cydelor.storyart.dialog;

import android.view.animation.Animation;

class DismissAnimationListener implements Animation.AnimationListener {
    final SlideDialog dialog;

    DismissAnimationListener(SlideDialog dialog) {
        this.dialog = dialog;
    }

    public void onAnimationEnd(Animation animation) {
        this.dialog.animating = false;
        this.dialog.contentView.post(new DismissRunnable(this));
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
        this.dialog.animating = true;
    }
}
