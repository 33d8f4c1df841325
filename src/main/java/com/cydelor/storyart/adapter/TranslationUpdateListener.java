/*
 * Animator callback that moves the selected music item's layout vertically by the animated value.
 * It skips updates when nothing is selected or when the holder's tag no longer matches
 * selectedPosition.
 */
package com.cydelor.storyart.adapter;

import android.animation.ValueAnimator;

class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MusicAdapter adapter;

    TranslationUpdateListener(MusicAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        if (adapter.selectedHolder == null) return;
        if ((int) adapter.selectedHolder.itemView.getTag() != adapter.selectedPosition)
            return;
        adapter.selectedHolder.normalLayout.setTranslationY(value);
    }
}
