/*
 * Confirm button of the exit dialog: it reports the click to MobileDispatcher, dismisses the
 * dialog it was built with, and finishes the GalleryActivity.
 */
package com.melnetor.gallery.version2;

import android.app.Dialog;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

//退出弹框确认监听
class ExitDialogListener implements View.OnClickListener {
    final GalleryActivity activity;
    final Dialog dialog;

    ExitDialogListener(GalleryActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/melnetor/gallery/version2/GalleryActivity$8", "onClick",
                "onClick(Landroid/view/View;)V");
        // The dialog is dismissed before finish() so that it does not outlive the activity's
        // window.
        dialog.dismiss();
        activity.finish();
    }
}
