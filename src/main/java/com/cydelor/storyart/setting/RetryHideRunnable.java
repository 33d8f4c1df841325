/*
 * Runs 100 ms after a retry click in SettingWebActivity to hide the pressed-state overlay again,
 * reaching the activity through its owning SettingRetryClickListener.
 */
package com.cydelor.storyart.setting;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import music.video.slideshow.maker.R;

class RetryHideRunnable implements Runnable{
    final SettingRetryClickListener owner;
    RetryHideRunnable(SettingRetryClickListener owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        // The hide step is wrapped between MobileDispatcher's thread start and end calls.
        MobileDispatcher.IxnodorThreadStart();
        owner.activity.findViewById(R.id.about_network_error_retry_press).setVisibility(View.INVISIBLE);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
