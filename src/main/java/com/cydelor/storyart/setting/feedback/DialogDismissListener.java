/*
 * Fires whenever the shared message dialog closes. It recognises the success message by comparing
 * the dialog's current text with that string resource, and only then sends message 4 so
 * FeedbackHandler finishes the activity.
 */
package com.cydelor.storyart.setting.feedback;

import android.app.Activity;
import android.content.DialogInterface;

import music.video.slideshow.maker.R;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final FeedbackDialogs dialogs;
    final Activity activity;

    DialogDismissListener(FeedbackDialogs dialogs, Activity activity) {
        this.dialogs = dialogs;
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the "submitted" confirmation also closes the feedback screen
        String successMsg = activity.getResources().getString(R.string.setting_feedback_dialog_successfully_submitted);
        // Because showConformDialog reuses one dialog, its text is the only record of which
        // message was shown.
        if (dialogs.descriptionText.getText().toString().equals(successMsg)) {
            dialogs.handler.sendEmptyMessage(4);
        }
    }
}
