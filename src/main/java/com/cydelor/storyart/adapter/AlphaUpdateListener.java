/*
 * Animator callback that fades the selected music item's icon and name with the animated value. It
 * skips updates when no item is selected or when the held view no longer shows the selected
 * position.
 */
package com.cydelor.storyart.adapter;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MusicAdapter adapter;

    AlphaUpdateListener(MusicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (adapter.selectedHolder == null) return;
        if ((int) adapter.selectedHolder.itemView.getTag() != adapter.selectedPosition)
            return;
        // Example: a value of 0.9 gives the icon and name an alpha of 0.9 and the shadow an alpha
        // of (0.9 - 0.8) / 0.2 = 0.5.
        adapter.selectedHolder.normalIcon.setAlpha(value);
        adapter.selectedHolder.nameText.setAlpha(value);
        // Fades in only over the last fifth of the animation
        adapter.selectedHolder.iconShadow.setAlpha((value - 0.8f) / 0.2f);
    }
}
