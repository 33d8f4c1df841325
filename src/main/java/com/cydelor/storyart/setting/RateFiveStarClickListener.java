package com.cydelor.storyart.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.storyart.media.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

final class RateFiveStarClickListener implements View.OnClickListener {
    final Activity activity;
    final Dialog dialog;

    RateFiveStarClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/setting/RateUtil$3", "onClick",
                "onClick(Landroid/view/View;)V");
        // Without network, nothing is saved, logged or opened, and the dialog stays as it is.
        if (!NetworkUtil.checkNetworkAndToast(activity)) {
            return;
        }
        try {
            // The rated flag is set before startActivity, so it remains set even when no activity
            // can open the link.
            RateUtil.rateManager.setAlreadyRated(activity, true);
            EventReporter.logEventWithReason(activity, "evaluate_dialog_button_click", "button_item", "star5");
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            boolean isInstalledGp = PermissionUtils.checkAppInstalled(activity, "com.android.vending");
            if (isInstalledGp) {
                intent.setPackage("com.android.vending");
            }
            activity.startActivity(intent);
            dialog.dismiss();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.text_not_installed_market_app, Toast.LENGTH_SHORT).show();
        }
    }
}
