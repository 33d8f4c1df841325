/*
 * Runs the fade-out that follows a rescan. Each animation frame copies the animated alpha onto the
 * scanning label and the progress bar, and the final frame hides both and restores the rescan tip.
 */
package com.cydelor.storyart.music;

import android.animation.ValueAnimator;
import android.view.View;

import com.cydelor.storyart.R;

class FadeOutListener implements ValueAnimator.AnimatorUpdateListener {
    final LocalAudioListActivity activity;

    FadeOutListener(LocalAudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        activity.scanningText.setAlpha(value);
        activity.progressView.setAlpha(value);
        // At value 0, the end of the 1-to-0 animator, the views go GONE and the tip reappears.
        // scanInProgress is cleared so the tip can start another scan.
        if (value <= 0) {
            activity.scanningText.setVisibility(View.GONE);
            activity.progressView.setVisibility(View.GONE);
            activity.findViewById(R.id.tv_scan_tip).setVisibility(View.VISIBLE);
            activity.scanInProgress = false;
        }
    }
}
