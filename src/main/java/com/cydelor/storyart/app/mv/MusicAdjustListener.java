/*
 * Applies the music-adjust view's events to the panel's shared mediaPlayer and selection; each
 * player call is skipped while mediaPlayer is null.
 */
package com.cydelor.storyart.app.mv;

import com.cydelor.storyart.bean.MusicItem;
import com.cydelor.storyart.music.view.MusicAdjustView;

class MusicAdjustListener implements MusicAdjustView.OnMusicAdjustListener {
    final MusicPanal musicPanel;

    MusicAdjustListener(MusicPanal musicPanel) {
        this.musicPanel = musicPanel;
    }

    @Override
    public void onStopTimeChanged(int seconds) {
        if (this.musicPanel.mediaPlayer != null) {
            onPlaybackStopped();
            // Seconds are multiplied by 1000 for seekTo, e.g. 12 becomes 12000; playback stays
            // paused after the seek until onPlaybackStarted.
            this.musicPanel.mediaPlayer.seekTo(seconds * 1000);
        }
    }

    @Override
    public void onPlaybackStopped() {
        if (this.musicPanel.mediaPlayer != null && this.musicPanel.mediaPlayer.isPlaying()) {
            this.musicPanel.mediaPlayer.pause();
        }
    }

    @Override
    public void onPlaybackStarted() {
        if (this.musicPanel.mediaPlayer != null) {
            this.musicPanel.mediaPlayer.start();
        }
    }

    @Override
    public void onConfirm(MusicItem selected) {
        if (selected != null) {
            this.musicPanel.selectedMusic = selected;
            // The confirmed item takes LOCAL's position, so the start time refreshed below is the
            // one for LOCAL's position rather than the item's own list position.
            this.musicPanel.selectedMusic.mPosition = MusicItem.LOCAL.mPosition;
            this.musicPanel.playMusicPath(this.musicPanel.selectedMusic.mMusicPath);
            if (this.musicPanel.musicAdapter != null) {
                this.musicPanel.musicAdapter.resetSelection();
            }
            this.musicPanel.refreshMusicStartTime(this.musicPanel.selectedMusic.mPosition);
        }
    }

    @Override
    public void onCancel() {
        // Restarts the path of the selection last set by onConfirm or the music list;
        // selectedMusic itself is left unchanged and must be non-null.
        this.musicPanel.playMusicPath(this.musicPanel.selectedMusic.mMusicPath);
    }
}
