package com.cydelor.storyart.app.widget;

import android.content.DialogInterface;

/**
 * Handles the error dialog's only button. It reaches the view through the ErrorListener that built
 * the dialog.
 */
class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    ErrorDialogClickListener(ErrorListener listener) {
        errorListener = listener;
    }

    final ErrorListener errorListener;


    @Override
    public void onClick(DialogInterface dialog, int which) {
        /* The error dialog was dismissed, so at least inform
         * the completion listener that the video is over.
         */
        if (errorListener.videoView.onCompletionListener != null) {
            errorListener.videoView.onCompletionListener.onCompletion(errorListener.videoView.mediaPlayer);
        }
    }

}
