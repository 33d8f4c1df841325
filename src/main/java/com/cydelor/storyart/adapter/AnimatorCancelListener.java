/*
 * Cancel listener for the music adapter's animations. It only defers to the default cancel
 * handling and changes no adapter state.
 */
package com.cydelor.storyart.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorCancelListener extends AnimatorListenerAdapter {
    final MusicAdapter adapter;

    AnimatorCancelListener(MusicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
    }
}
