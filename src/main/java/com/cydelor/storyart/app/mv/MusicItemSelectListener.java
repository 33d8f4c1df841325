/*
 * Handles a tap in the music list. The selected position and the name label always follow the
 * tapped item, but an item whose path is the literal "Local" calls lockAudio instead of becoming
 * selectedMusic and playing.
 */
package com.cydelor.storyart.app.mv;

import com.cydelor.storyart.adapter.MusicAdapter;
import com.cydelor.storyart.bean.MusicItem;

class MusicItemSelectListener implements MusicAdapter.MusicItemListener {
    final MusicPanal musicPanel;

    MusicItemSelectListener(MusicPanal musicPanel) {
        this.musicPanel = musicPanel;
    }

    @Override
    public void onItemSelected(MusicItem musicItem) {
        if (musicItem != null) {
            this.musicPanel.updateSelectedPosition(musicItem.mPosition);
            if ("Local".equals(musicItem.mMusicPath)) {
                this.musicPanel.lockAudio();
            } else {
                this.musicPanel.selectedMusic = musicItem;
                this.musicPanel.playMusicPath(this.musicPanel.selectedMusic.mMusicPath);
            }
            this.musicPanel.setSelectedMusicName(musicItem);
        }
    }
}
