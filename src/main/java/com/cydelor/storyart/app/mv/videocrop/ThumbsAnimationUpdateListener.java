package com.cydelor.storyart.app.mv.videocrop;

import android.animation.ValueAnimator;

class ThumbsAnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final VideoTimeLineLayout layout;

    ThumbsAnimationUpdateListener(VideoTimeLineLayout videoThumbsLayout) {
        layout = videoThumbsLayout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Fraction of the scroll animation. The offset spans thumbAreaWidth when videoDuration
        // reaches clipDuration, otherwise the whole list width.
        float frameScrollPercent = (float) animation.getAnimatedValue();

        if (layout.videoDuration >= layout.clipDuration) {
            layout.clipOffset = (int) (layout.thumbAreaWidth * frameScrollPercent);
        } else {
            // For example, 10 items of 60 px at 0.5 gives 300.
            layout.clipOffset = (int) (layout.adapter.getItemCount() * layout.itemWidth * frameScrollPercent);
        }
        layout.clipFrameView.postInvalidate();
    }

}
