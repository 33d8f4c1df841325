/*
 * Turns FeedbackActivity's message codes into UI actions on the thread that owns the handler. Code
 * 2 shows the delete dialog, 1 removes the selected image and refreshes the submit button, 3 shows
 * the setting_feedback_less_than_3mb message, and 4 finishes the activity; other codes are
 * ignored. The image click listeners send 2, DeleteConfirmListener sends 1, and
 * DialogDismissListener sends 4.
 */
package com.cydelor.storyart.setting.feedback;

import android.os.Handler;
import android.os.Message;

import music.video.slideshow.maker.R;

class FeedbackHandler extends Handler {
    final FeedbackActivity activity;

    FeedbackHandler(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.feedbackDialogs.showDeleteDialog();
                break;
            case 1:
                activity.imageUploadView.removeSelectedImage();
                activity.updateSubmitState();
                break;
            case 3:
                activity.feedbackDialogs.showConformDialog(activity.getResources().getString(R.string.setting_feedback_less_than_3mb));
                break;
            case 4:
                activity.finish();
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
