/*
 * Handles a click that only dismisses the crop activity's dialog and leaves the activity open; the
 * view is first passed to MobileDispatcher.monitorListener.
 */
package com.cydelor.storyart.app;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class CropDismissClickListener implements View.OnClickListener {
    final MvCropActivity activity;

    CropDismissClickListener(MvCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<Object> args = new ArrayList<>();
        args.add(v);
        MobileDispatcher.monitorListener(args, "com/cydelor/storyart/app/MvCropActivity$2", "onClick",
                "onClick(Landroid/view/View;)V");
        // activity.dialog must be non-null when this click arrives.
        activity.dialog.dismiss();
    }
}
