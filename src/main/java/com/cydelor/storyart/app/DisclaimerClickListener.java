/*
 * Handles clicks on the disclaimer control in MainActivity. The click and its view are first
 * reported to MobileDispatcher.monitorListener, and the disclaimer text is then shown as a short
 * toast through the application context.
 */
package com.cydelor.storyart.app;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

class DisclaimerClickListener implements View.OnClickListener {
    final MainActivity activity;

    DisclaimerClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/app/MainActivity$15", "onClick",
                "onClick(Landroid/view/View;)V");
        ToastUtils.showShortToast(activity.getApplicationContext(), R.string.mv_str_disclaimer_toast);
    }
}
