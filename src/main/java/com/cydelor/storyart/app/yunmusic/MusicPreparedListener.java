/*
 * Starts playback once the media player has finished preparing, then clears the activity's
 * preparing flag, even when the activity holds no player.
 */
package com.cydelor.storyart.app.yunmusic;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class MusicPreparedListener implements IMediaPlayer.OnPreparedListener {
    final YunMusicListActivity activity;
    MusicPreparedListener(YunMusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (activity.mediaPlayer != null) {
            activity.mediaPlayer.start();
        }
        activity.preparing = false;
    }
}
