/*
 * Key listener for the rating dialog that treats the back key as a rejection, incrementing the
 * reject count and dismissing the dialog.
 */
package com.cydelor.storyart.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

final class RateDialogKeyListener implements DialogInterface.OnKeyListener {
    final Activity activity;
    final Dialog dialog;

    RateDialogKeyListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RateUtil.rateManager.incrementRejectRateCount(activity);
            this.dialog.dismiss();
            // Returning false lets the back key still reach default handling, while every other
            // key returns true and is consumed, so it has no effect in the dialog.
            return false;
        }
        return true;
    }
}
