/*
 * Feeds RecyclerView scroll events into MusicAdjustView by writing its package fields. While the
 * row moves it updates the start label and, on the first movement, fully stops the preview. When
 * scrolling settles it restores the label style, reports a changed start second once, and restarts
 * playback if it was playing.
 */
package com.cydelor.storyart.music.view;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.R;
import com.cydelor.storyart.common.net.AppLog;

class WaveScrollListener extends RecyclerView.OnScrollListener {
    final MusicAdjustView adjustView;

    WaveScrollListener(MusicAdjustView adjustView) {
        this.adjustView = adjustView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Masks are synced on every state change, even with no listener set.
        adjustView.waveRecyclerView.syncWithLayoutManager();
        if (newState != RecyclerView.SCROLL_STATE_IDLE || adjustView.listener == null) {
            return;
        }

        adjustView.startTimeText.setBackgroundResource(R.drawable.music_cut_starttime_nor);
        adjustView.startTimeText.setTextColor(Color.parseColor("#888893"));
        // A changed second is reported once per settle and stored as currentPosition, which
        // showView later saves for cancel.
        int pos = adjustView.waveLayoutManager.getCurrentSecond();
        if (adjustView.currentPosition != pos) {
            adjustView.listener.onStopTimeChanged(pos);
            adjustView.currentPosition = pos;
        }

        // With isPlaying cleared by the stop, togglePlayback resumes from playPosition, which the
        // full stop reset to 0.
        if (adjustView.resumeAfterScroll) {
            adjustView.togglePlayback();
            adjustView.resumeAfterScroll = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int secondPos = adjustView.waveLayoutManager.getCurrentSecond();
        AppLog.logError("WaveLayoutManager", "currentSecond:" + secondPos);
        adjustView.startTimeText.setText(adjustView.formatTime(secondPos));
        adjustView.waveRecyclerView.syncWithLayoutManager();
        if (dx != 0) {
            adjustView.startTimeText.setBackgroundResource(R.drawable.music_cut_starttime_press);
            adjustView.startTimeText.setTextColor(Color.parseColor("#ffffff"));
            if (!adjustView.scrollTriggered) {
                // The full stop below clears isPlaying, so its value is saved first for the idle
                // handler.
                adjustView.resumeAfterScroll = adjustView.isPlaying;
                adjustView.playPosition = 15000L;
                adjustView.finishPlayback();
                adjustView.scrollTriggered = true;
            }
        }
    }
}
