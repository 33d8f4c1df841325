package com.cydelor.storyart.app;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.storyart.config.ConfigPrefs;
import com.cydelor.storyart.media.DeviceInfoUtil;

/**
 * Background request for splash resources. It does nothing when no network is available.
 */
class SplashResourceTask implements Runnable {
    final SplashActivity activity;

    SplashResourceTask(SplashActivity splashActivity) {
        activity = splashActivity;
    }

    @Override
    public void run() {
        // Every exit path must pair this start marker with IxnodorThreadEnd, including the early
        // return below.
        MobileDispatcher.IxnodorThreadStart();
        // Without a network the resource request is skipped entirely.
        if (!NetworkUtil.isNetworkConnected(activity.getApplicationContext())) {
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                return;
        }
        int i = activity.appConfig.getResourceLevelIndex();
        // a negative stored level falls back to the device's resolution level
        activity.netWork.requestResource(activity.getApplicationContext(), 12, activity.appConfig.language,
                ConfigPrefs.getInstance().getCountryCode(), null,
                i < 0 ? DeviceInfoUtil.getResolutionLevel(activity.getApplicationContext()) : i,
                new MvTemplateDownloadCallback(this));
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
