/*
 * Confirm-button handler for the image-delete dialog. It removes the chosen image by posting to
 * FeedbackHandler and then closes the dialog.
 */
package com.cydelor.storyart.setting.feedback;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class DeleteConfirmListener implements View.OnClickListener {
    final FeedbackDialogs dialogs;

    DeleteConfirmListener(FeedbackDialogs dialogs) {
        this.dialogs = dialogs;
    }

    @Override
    public void onClick(View v) {
        List<Object> serializedLambdas = new ArrayList<>();
        serializedLambdas.add(v);
        MobileDispatcher.monitorListener(serializedLambdas, "com/cydelor/storyart/setting/feedback/FeedbackDialog$4", "onClick", "onClick(Landroid/view/View;)V");
        // Message 1 makes FeedbackHandler call removeSelectedImage and refresh the submit button;
        // since it is queued, that work runs after this click handler has returned and the dialog
        // is dismissed.
        dialogs.handler.sendEmptyMessage(1);
        dialogs.deleteDialog.dismiss();
    }
}
