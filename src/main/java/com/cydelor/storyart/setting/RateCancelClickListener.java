/*
 * Handles the cancel button on the rating dialog's feedback page. The click is reported to
 * MobileDispatcher, the shared AppConfig's reject count is incremented for the activity, and the
 * dialog is dismissed.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

final class RateCancelClickListener implements View.OnClickListener {
    final Activity activity;
    final Dialog dialog;

    RateCancelClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/setting/RateUtil$10", "onClick",
                "onClick(Landroid/view/View;)V");
        // This counts as a rejection, just as closing the dialog or pressing back does.
        RateUtil.rateManager.incrementRejectRateCount(activity);
        dialog.dismiss();
    }
}
