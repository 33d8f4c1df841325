/*
 * Click handler for the loading dialog's close image: each click is first passed, with the clicked
 * view, to MobileDispatcher.monitorListener, and then the dialog given to the constructor is
 * dismissed.
 */
package com.cydelor.storyart.dialog;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class CloseClickListener implements View.OnClickListener {
    final LoadingDialog dialog;

    CloseClickListener(LoadingDialog loadingDialog) {
        this.dialog = loadingDialog;
    }

    public void onClick(View view) {
        List<Object> args = new ArrayList<>();
        args.add(view);
        // The list holds only the clicked view; the three strings are fixed labels sent along with
        // it.
        MobileDispatcher.monitorListener(args, "com/cydelor/storyart/view/LoadingProgressDialog$1", "onClick", "onClick(Landroid/view/View;)V");
        this.dialog.dismiss();
    }
}
