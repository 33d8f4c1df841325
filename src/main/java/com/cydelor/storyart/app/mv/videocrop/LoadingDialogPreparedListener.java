/*
 * Once a MediaPlayer is prepared, starts looping playback, but only while the LoadingDialog is
 * still showing.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.media.MediaPlayer;

class LoadingDialogPreparedListener implements MediaPlayer.OnPreparedListener {
    final LoadingDialog dialog;

    LoadingDialogPreparedListener(LoadingDialog loadingDialog) {
        this.dialog = loadingDialog;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (this.dialog.isShowing()) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        // This runs whether or not playback started; colour 0 is fully transparent ARGB, which
        // clears gifView's background.
        this.dialog.gifView.setBackgroundColor(0);
    }
}
