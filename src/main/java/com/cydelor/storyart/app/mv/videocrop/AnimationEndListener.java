/*
 * Notifies the timeline layout's frameListener, if one is set, that an animation has ended; with a
 * null frameListener the end does nothing.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndListener extends AnimatorListenerAdapter {

    final VideoTimeLineLayout layout;

    AnimationEndListener(VideoTimeLineLayout videoThumbsLayout) {
        layout = videoThumbsLayout;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (layout.frameListener != null) {
            layout.frameListener.onComplete();
        }
    }
}
