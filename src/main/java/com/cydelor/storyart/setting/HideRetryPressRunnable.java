/*
 * Runnable that hides the about_network_error_retry_press view on the owning listener's activity,
 * wrapped in MobileDispatcher thread start and end reports.
 */
package com.cydelor.storyart.setting;

import android.view.View;

import music.video.slideshow.maker.R;

class HideRetryPressRunnable implements Runnable {
    final QaRetryClickListener owner;

    HideRetryPressRunnable(QaRetryClickListener settingRetryClickListener) {
        this.owner = settingRetryClickListener;
    }

    @Override
    public void run() {
        com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadStart();
        // INVISIBLE keeps the view's layout space.
        owner.activity.findViewById(R.id.about_network_error_retry_press).setVisibility(View.INVISIBLE);
        com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
