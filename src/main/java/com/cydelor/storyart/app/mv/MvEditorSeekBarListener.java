/*
 * Forwards SeekBar events to MvEditorPhotosLayout. Touch start and stop, and changes the user
 * makes, go to layout.progressListener when one is set. Every change, whether from the user or
 * from code, updates the elapsed-time label and, when layout.interactive is set, scrolls the strip
 * to the matching time.
 */
package com.cydelor.storyart.app.mv;

import android.widget.SeekBar;

/**
 * Listen the change of seek bar.
 */
class MvEditorSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final MvEditorPhotosLayout layout;

    MvEditorSeekBarListener(MvEditorPhotosLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && layout.progressListener != null) {
            layout.progressListener.onProgressChanged(seekBar, progress, true);
        }

        // Progress is read as a fraction of 100,000,000: progress 50,000,000 with totalTime 8000
        // gives time 4000.
        int time = (int) (progress * 1.f / 100000000 * layout.totalTime);
        layout.elapseView.setText(MvEditorPhotosLayout.formatTime(time));
        if (layout.interactive) {
            layout.scrollToIndex(time);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (layout.progressListener != null) {
            layout.progressListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (layout.progressListener != null) {
            layout.progressListener.onStopTrackingTouch(seekBar);
        }
    }
}
