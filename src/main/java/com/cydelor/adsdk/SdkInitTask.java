/*
 * Background initialization started by AdSdk.init. It loads the cached switches and takes
 * serverConfig from preferences or else from the bundled asset config. When a config exists it
 * starts the channel SDKs, and starts Vungle and AppLovin only when channels 10 and 21 have a key.
 * It then marks the SDK initialized and opens initLatch, even when no config was found, and
 * finally asks the server whether the config has changed.
 */
package com.cydelor.adsdk;

import android.text.TextUtils;

import com.applovin.sdk.AppLovinSdk;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.ads.log.AdLog;
import com.cydelor.ads.log.AdPrefs;
import com.vungle.warren.Vungle;

class SdkInitTask implements Runnable {
    
    final AdSdk sdk ;

    SdkInitTask(AdSdk sdk) {
        this.sdk = sdk ;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        SwitchManager.loadFromCache(sdk.context);

        // A serverConfig that was already set before this runs is kept.
        if (sdk.serverConfig == null) {
            sdk.serverConfig = AdPrefs.readAdConfigFromPrefs(sdk.context);
        }

        sdk.cachedConfig = AdPrefs.readAdConfigFromAssets(sdk.context);
        if (sdk.serverConfig == null) {
            // 第一次初始化时，设置为缓存中的广告位
            sdk.serverConfig = sdk.cachedConfig;
        }

        if (sdk.serverConfig != null) {
            sdk.serverConfig.setNetworkLinkOn(sdk.context, sdk.networkLinkOn);
            // 根据广告位配置进行广告渠道的初始化
            sdk.settings.initSdks(sdk.context, sdk.serverConfig);
            // Vungle channel
            String vungleKey = sdk.settings.channelNames.get(10);
            if (!TextUtils.isEmpty(vungleKey)) {
                Vungle.init(vungleKey, sdk.context,
                        new VungleInitCallback(this));
            }
            // AppLovin channel
            String apLovinKey = sdk.settings.channelNames.get(21);
            if (!TextUtils.isEmpty(apLovinKey)) {
                AppLovinSdk.initializeSdk(sdk.context, new AppLovinInitListener(this));
                AppLovinSdk.getInstance(sdk.context).getSettings().setVerboseLogging(true);
            }
        }

        // initialized is set before the latch opens, so a task that already reads true skips
        // awaitInit.
        sdk.initialized.set(true);
        if (sdk.initLatch != null) {
            sdk.initLatch.countDown();
        }

        AdLog.logVerbose("sdk has already init");

        // 请求广告配置，无论开关是否成功
        sdk.requestApiCode();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
