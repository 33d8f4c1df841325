/*
 * Animator callback that rotates the selected music item's icon with the animated value, but only
 * while its holder still shows the selected position.
 */
package com.cydelor.storyart.adapter;

import android.animation.ValueAnimator;

class RotationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MusicAdapter adapter;

    RotationUpdateListener(MusicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float rotation = (float) animation.getAnimatedValue();
        if (adapter.selectedHolder == null) return;
        if ((int) adapter.selectedHolder.itemView.getTag() != adapter.selectedPosition)
            return;
        // The item at position 1 is never rotated.
        if (adapter.selectedPosition != 1) {
            adapter.selectedHolder.normalIcon.setRotation(rotation);
        }
    }
}
