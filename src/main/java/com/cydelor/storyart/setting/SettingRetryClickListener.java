/*
 * Handles the retry button on SettingWebActivity's network error screen. Each click shows the
 * pressed overlay and posts a RetryHideRunnable that hides it after 100 ms, then branches on
 * connectivity. When offline, the error layout stays visible and the loader stays hidden. When
 * online, the error layout is hidden, the loading animation starts and the activity's url is
 * loaded again, with SettingWebViewClient handling the outcome.
 */
package com.cydelor.storyart.setting;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.media.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

class SettingRetryClickListener implements View.OnClickListener {
    final SettingWebActivity activity;
    final AnimationDrawable loadingAnimation;

    SettingRetryClickListener(SettingWebActivity activity, AnimationDrawable animationDrawable) {
        this.activity = activity;
        loadingAnimation = animationDrawable;
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/setting/SettingWebActivity$1", "onClick",
                "onClick(Landroid/view/View;)V");
        activity.findViewById(R.id.about_network_error_retry_press).setVisibility(View.VISIBLE);
        (new Handler()).postDelayed(new RetryHideRunnable(this), 100L);
        if (!NetworkUtil.isNetworkConnected(activity.getApplicationContext())) {
            activity.networkErrorLayout.setVisibility(View.VISIBLE);
            activity.loadingImage.setVisibility(View.GONE);
        } else {
            activity.networkErrorLayout.setVisibility(View.GONE);
            activity.loadingImage.setVisibility(View.VISIBLE);
            loadingAnimation.start();
            activity.webView.loadUrl(activity.url);
        }
    }
}
