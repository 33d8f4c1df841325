package com.cydelor.storyart.app.widget;

import android.app.AlertDialog;
import android.media.MediaPlayer;

/**
 * Puts both current and target state to -1, so no size-change or prepared path starts playback
 * again. The error then goes to the client, or to a dialog.
 */
class ErrorListener implements MediaPlayer.OnErrorListener {
    ErrorListener(FixedTextureVideoView video) {
        videoView = video;
    }

    final FixedTextureVideoView videoView;

    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        android.util.Log.d(videoView.TAG, "Error: " + framework_err + "," + impl_err);
        // -1: error
        videoView.currentState = -1;
        videoView.targetState = -1;

        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }

        /* If an error handler has been supplied, use it and finish. */
        if (videoView.onErrorListener != null) {
            // A client listener returning false falls through to the default dialog.
            if (videoView.onErrorListener.onError(videoView.mediaPlayer, framework_err, impl_err)) {
                return true;
            }
        }

        /* Otherwise, pop up an error dialog so the user knows that
         * something bad has happened. Only try and pop up the dialog
         * if we're attached to a window. When we're going away and no
         * longer have a window, don't bother showing the user an error.
         */
        if (videoView.getWindowToken() != null) {
            videoView.getContext().getResources();
            int messageId;

            // Only the progressive-playback error gets its own message. Every other framework_err,
            // whatever impl_err says, gets the generic text.
            if (framework_err == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                messageId = android.R.string.VideoView_error_text_invalid_progressive_playback;
            } else {
                messageId = android.R.string.VideoView_error_text_unknown;
            }

            // Not cancelable, so the button, which fires the completion callback, is the only way
            // to close it.
            new AlertDialog.Builder(videoView.getContext())
                    .setMessage(messageId)
                    .setPositiveButton(
                            android.R.string.VideoView_error_button,
                            new ErrorDialogClickListener(this))
                    .setCancelable(false)
                    .show();
        }
        // Returning true stops MediaPlayer from also calling its completion listener after the
        // error.
        return true;
    }

}
