/*
 * Posted 3 seconds after a submit and run on the UI thread. Unless the activity is finishing, it
 * hides the loading dialog and shows the success message, and dismissing that message later makes
 * DialogDismissListener finish the screen.
 */
package com.cydelor.storyart.setting.feedback;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import music.video.slideshow.maker.R;

class SubmitFinishRunnable implements Runnable {
    final FeedbackActivity activity;

    SubmitFinishRunnable(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // Skipped once the user has left, so no dialog is shown on a closing window.
        if (!activity.isFinishing()) {
            activity.loadingDialog.dismiss();
            activity.feedbackDialogs.showConformDialog(activity.getResources().getString(R.string.setting_feedback_dialog_successfully_submitted));
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
