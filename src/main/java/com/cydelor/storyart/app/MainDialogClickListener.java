/*
 * Handles clicks on a dialog owned by MainActivity. It dismisses the dialog, sends non-VIP users
 * to the subscribe flow and VIP users to the launch-state check, and then records through
 * mAppConfig that the first app entry is over.
 */
package com.cydelor.storyart.app;

import android.app.Dialog;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class MainDialogClickListener implements View.OnClickListener {
    final MainActivity activity;
    final Dialog dialog;

    MainDialogClickListener(MainActivity mainActivity, Dialog _dialog) {
        activity = mainActivity;
        dialog = _dialog;
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/app/MainActivity$14", "onClick",
                "onClick(Landroid/view/View;)V");

        dialog.dismiss();
        if (!activity.mAppConfig.isVip()) {
            activity.startSubscribe();
        } else {
            activity.checkLaunchState();
        }
        // This runs after either branch, so the first-entry flag is cleared whichever path was
        // taken.
        activity.mAppConfig.setFirstEnterApp(false);
    }
}
