/*
 * Dismisses the LoadingDialog on click and then calls its callback's onCancel if a callback is
 * set. Before that, the clicked view is handed to MobileDispatcher.monitorListener in a
 * one-element list.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class LoadingDialogClickListener implements View.OnClickListener {
    final LoadingDialog dialog;

    LoadingDialogClickListener(LoadingDialog loadingDialog) {
        this.dialog = loadingDialog;
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/app/mv/videocrop/ResourceLoadingDialog$2", "onClick", "onClick(Landroid/view/View;)V");
        // The dialog is dismissed before onCancel runs, so the callback finds it already closed.
        this.dialog.dismiss();
        if (this.dialog.callback != null) {
            this.dialog.callback.onCancel();
        }
    }
}
