/*
 * Opens SettingWebActivity with the privacy policy when the notice under the feedback form is
 * tapped. The about_privacy string goes under the extra "text" and a fixed page address under
 * "http". The intent is built with the application context but started from the activity, so it
 * opens in the activity's own task.
 */
package com.cydelor.storyart.setting.feedback;

import android.content.Intent;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.setting.SettingWebActivity;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

class PrivacyPolicyClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    PrivacyPolicyClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        List<Object> serializedLambdas = new ArrayList<>();
        serializedLambdas.add(view);
        MobileDispatcher.monitorListener(serializedLambdas, "com/cydelor/storyart/setting/feedback/FeedbackActivity$4", "onClick", "onClick(Landroid/view/View;)V");
        Intent safeIntent = new Intent(activity.getApplicationContext(), SettingWebActivity.class);
        safeIntent.putExtra("text", activity.getResources().getString(R.string.about_privacy));
        safeIntent.putExtra("http", "http://sc-res.example/app/us/pp.html");
        activity.startActivity(safeIntent);
    }
}
