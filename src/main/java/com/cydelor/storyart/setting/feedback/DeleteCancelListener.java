/*
 * Cancel-button handler for the image-delete confirmation. It only dismisses deleteDialog, so the
 * image picked in ImageUploadView stays attached; DeleteConfirmListener, by contrast, first sends
 * message 1.
 */
package com.cydelor.storyart.setting.feedback;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class DeleteCancelListener implements View.OnClickListener {
    final FeedbackDialogs dialogs;

    DeleteCancelListener(FeedbackDialogs dialogs) {
        this.dialogs = dialogs;
    }

    @Override
    public void onClick(View v) {
        List<Object> serializedLambdas = new ArrayList<>();
        serializedLambdas.add(v);
        MobileDispatcher.monitorListener(serializedLambdas, "com/cydelor/storyart/setting/feedback/FeedbackDialog$3", "onClick", "onClick(Landroid/view/View;)V");
        dialogs.deleteDialog.dismiss();
    }
}
