/*
 * Handles the retry button on QAWebActivity's network error screen. A click shows the
 * pressed-state overlay for 100 ms and then checks connectivity. When offline, the error layout
 * stays shown. When online, the error layout is hidden, the loading animation starts and the
 * activity's url is loaded again, and QaWebViewClient later hides the loader when the page
 * finishes or fails.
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

class QaRetryClickListener implements View.OnClickListener {
    final QAWebActivity activity;
    final AnimationDrawable loadingAnimation;

    QaRetryClickListener(QAWebActivity activity, AnimationDrawable animationDrawable) {
        this.activity = activity;
        loadingAnimation = animationDrawable;
    }

    @Override
    public void onClick(View view) {
        List<Object> list = new ArrayList<>();
        list.add(view);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/setting/QAWebActivity$2", "onClick",
                "onClick(Landroid/view/View;)V");
        activity.findViewById(R.id.about_network_error_retry_press).setVisibility(View.VISIBLE);
        (new Handler()).postDelayed(new Runnable() {

            @Override
            public void run() {
                activity.findViewById(R.id.about_network_error_retry_press).setVisibility(View.INVISIBLE);
            }
        }, 100L);
        // When offline, the loader is hidden and the error layout is shown instead of calling
        // loadUrl.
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
