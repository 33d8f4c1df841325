/*
 * Confirm-button handler for the single-message dialog built by FeedbackDialogs. After passing the
 * view to MobileDispatcher.monitorListener it dismisses conformDialog, and that dismissal in turn
 * fires DialogDismissListener.
 */
package com.cydelor.storyart.setting.feedback;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class ConformClickListener implements View.OnClickListener {
    final FeedbackDialogs dialogs;

    ConformClickListener(FeedbackDialogs dialogs) {
        this.dialogs = dialogs;
    }

    @Override
    public void onClick(View v) {
        List<Object> serializedLambdas = new ArrayList<>();
        serializedLambdas.add(v);
        MobileDispatcher.monitorListener(serializedLambdas, "com/cydelor/storyart/setting/feedback/FeedbackDialog$2", "onClick", "onClick(Landroid/view/View;)V");
        dialogs.conformDialog.dismiss();
    }
}
