package com.cydelor.storyart.app;

import com.calnonex.component.base.ComponentFactory;
import com.calnonex.component.base.ComponentModule;
import com.calnonex.component.base.EnumComponentType;
import android.app.Application;

import com.cydelor.adsdk.AdSdk;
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
        AdSdk.getInstance().init(this);
        initComponents();
        ThreadUtils.post(new ApplicationStartTask(this));
    }

    /**
     * The editing components: each module class that EnumComponentType names is made by its name
     * and puts its component into ComponentFactory; names with no class in this build are skipped.
     */
    private void initComponents() {
        ComponentModule.Registry.Companion.register(EnumComponentType.values());
        for (String name : ComponentModule.Registry.Companion.getComponents()) {
            try {
                ComponentModule module = (ComponentModule) Class.forName(name).getDeclaredConstructor().newInstance();
                module.initModuleApp(this);
                module.initModuleData(this);
            } catch (ReflectiveOperationException e) {
                // not in this build
            }
        }
        ComponentFactory.instance.init(this);
    }
}
