/*
 * Runnable that shows the mv_str_net_error string as a toast with the application context, wrapped
 * in the MobileDispatcher thread start and end calls.
 */
package com.cydelor.storyart.app;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.common.net.ToastHelper;

import music.video.slideshow.maker.R;

class NetErrorToastTask implements Runnable {
    final MainActivity activity;

    NetErrorToastTask(MainActivity activity) {
        this.activity = activity;
    }


    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        ToastHelper.showToastRes(activity.getApplicationContext(), R.string.mv_str_net_error);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
