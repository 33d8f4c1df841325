package com.cydelor.storyart.app;

import android.app.Application;

import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.analytics.EventCollector;
import com.cydelor.storyart.common.net.ScreenSize;
import com.cydelor.storyart.config.ConfigPrefs;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.push.country.PushRegistrar;
import com.cydelor.storyart.resource.HostProperty;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

/**
 * The process start: sets the shared contexts, starts analytics and the APM agent, the host
 * choice and the activity tracker, then posts ApplicationStartTask.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.getInstance().context = this;
        ConfigPrefs.getInstance().context = this;
        // HostProperty picks the hosts once, before MvNetWorkImp and PushRegistrar read them.
        HostProperty.init(this);
        EventCollector.init(this);
        MobileDispatcher.IxnodorInit(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        ScreenSize.initScreenSize(this);
        // Long.MAX_VALUE means no first start time has been recorded yet.
        if (AppConfig.getInstance().getFirstStartTime() == Long.MAX_VALUE) {
            AppConfig.getInstance().setFirstStartTime(System.currentTimeMillis());
        }
        PushRegistrar registrar = new PushRegistrar(this);
        if (registrar.shouldUpdateCountry()) {
            registrar.updateCountryCode();
        }
        ThreadUtils.post(new ApplicationStartTask(this));
    }
}
