/*
 * Handles the crop screen's cancel button: after passing the click and its view to
 * MobileDispatcher.monitorListener, it closes the activity's dialog, finishes the activity and
 * plays the close transition.
 */
package com.cydelor.storyart.app;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

class CropCancelClickListener implements View.OnClickListener {
    final MvCropActivity activity;

    CropCancelClickListener(MvCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<Object> args = new ArrayList<>();
        args.add(v);
        MobileDispatcher.monitorListener(args, "com/cydelor/storyart/app/MvCropActivity$3", "onClick",
                "onClick(Landroid/view/View;)V");
        activity.dialog.dismiss();
        activity.finish();
        // Called right after finish() so the given animations replace the default exit transition.
        activity.overridePendingTransition(R.anim.subscribe_slient, R.anim.subscribe_activity_close);
    }
}
