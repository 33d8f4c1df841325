/*
 * Fills the progress bar during the rescan result animation. On the final frame it shows the
 * "found" text and applies the new list if the scan changed the item count.
 */
package com.cydelor.storyart.music;

import android.animation.ValueAnimator;
import android.view.View;

import com.cydelor.storyart.R;
import com.cydelor.storyart.music.local.AudioPlayManager;

import java.util.List;

class FoundAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final LocalAudioListActivity activity;
    final String text;
    /**
     * totalCount is the size of the scanned list. newCount is that size minus the adapter's count
     * before the update, so it can be negative.
     */
    final int totalCount;
    final int newCount;
    final List items;

    FoundAnimatorListener(LocalAudioListActivity activity, String text, int totalCount, int newCount, List items) {
        this.activity = activity;
        this.text = text;
        this.totalCount = totalCount;
        this.newCount = newCount;
        this.items = items;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        activity.progressView.setProgress(value);
        // Runs once the value reaches 1f. The animator runs from 0.1f to 1f.
        if (value >= 1f) {
            activity.scanningText.setText(text);
            activity.findViewById(R.id.tv_none).setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);
            // With newCount 0 the list stays as it is. Any other difference, including a drop (12
            // to 10 gives -2), replaces the items, clears the selection and releases playback,
            // because setItems also resets the adapter's selected position.
            if (newCount != 0) {
                activity.adapter.setItems(items);
                activity.selectedAudio = null;
                AudioPlayManager.getInstance().release();
            }
        }
    }
}
