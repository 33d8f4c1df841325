/*
 * Process-wide singleton that holds the SDK state: the application context, the country, the
 * server and asset ad configs, the channel settings and an executor. init starts SdkInitTask on
 * another thread, which loads the cached configs, starts the channel SDKs, opens initLatch and
 * then asks the server for the current config version. ApiCodeCallback and ConfigRequestCallback
 * replace serverConfig when that version has changed. Ad tasks wait through awaitInit or
 * isInitialized before they read a config, and the lookups return null while a config is missing.
 */
package com.cydelor.adsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cydelor.ad.server.AdItem;
import com.cydelor.ad.server.ConfigApi;
import com.cydelor.ad.server.ServerClient;
import com.cydelor.adsdk.device.DeviceInfoProvider;
import com.cydelor.ads.log.AdLog;
import com.cydelor.ads.log.AdPrefs;
import com.cydelor.common.network.BaseModel;
import com.cydelor.common.utils.ThreadUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Retrofit;

public class AdSdk {

    private ExecutorService executor ;

    static AdEventTracker eventTracker ;

    private int pendingCount = 0;
    volatile AtomicBoolean initialized = new AtomicBoolean(false) ;

    Context context = null;
    // 当前所在的国家，默认为空
    String countryCode = null;
    // 整个广告平台的开关
    boolean networkLinkOn = true;

    /**
     * This is the config used for ad decisions. SdkInitTask takes it from preferences or, failing
     * that, from assets, and each successful server response replaces it.
     */
    AdConfigCache serverConfig = null;
    // 本地缓存的广告配置
    AdConfigCache cachedConfig = null;

    // SDK 配置
    SdkInitializer settings = new SdkInitializer();

    /**
     * SdkInitTask counts this down once, which releases every thread blocked in awaitInit.
     */
    CountDownLatch initLatch = new CountDownLatch(1);

    private AdSdk() {
    }

    private static class SingletonHolder {
        private static AdSdk INSTANCE = new AdSdk();
    }

    public static synchronized AdSdk getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns early when the stored network switch is off or there is no connection. Otherwise the
     * request runs asynchronously, and ApiCodeCallback decides whether a new config is fetched.
     */
    final void requestApiCode() {
        if (!serverConfig.isNetworkLinkOn(context)) {
            return;
        }

        if (!AdPrefs.isNetworkConnected(context)) {
            AdLog.logVerbose("network is not connected,stop request !");
            return;
        }

        Retrofit retrofit = ServerClient.getRetrofit();
        ConfigApi service = retrofit.create(ConfigApi.class);

        Call<BaseModel<String>> apiCall = service.getApiCode(context.getPackageName(), ServerClient.getServerFlag());
        apiCall.enqueue(new ApiCodeCallback(this));

        AdLog.logVerbose("request api code start");
    }

    final void refreshConfig() {
        SwitchManager.requestSwitches(context, new ConfigRefreshCallback(this));
    }

    public AdConfigCache getServerConfig() {
        return serverConfig;
    }

    public boolean isInitialized() {
        return initialized.get();
    }

    public AdItem getCachedAdItem(int slotId) {
        if (cachedConfig == null) {
            return null;
        }

        return cachedConfig.getAdItem(slotId);
    }

    public AdItem.AdInfo[] getServerAdInfos(int slotId) {
        if (serverConfig == null) {
            return null;
        }

        return serverConfig.getAdInfos(slotId);
    }

    public AdItem.AdInfo[] getCachedAdInfos(int slotId) {
        if (cachedConfig == null) {
            return null;
        }

        return cachedConfig.getAdInfos(slotId);
    }

    public void saveSetting(int channelId, String keyOrPlacement) {
        settings.putChannelName(channelId, keyOrPlacement);
    }

    public void setCountry(Context context, String country) {
        this.countryCode = country;
        AdPrefs.saveCountryCode(context, this.countryCode);
    }

    /**
     * Creates a single fixed pool on first use with one thread fewer than the processor count, but
     * at least one: 8 processors give 7 threads, and 1 processor gives 1.
     */
    public synchronized ExecutorService getExecutor() {
        if (executor == null) {
            int nThreads = Runtime.getRuntime().availableProcessors();
            if (nThreads > 1) {
                nThreads--;
            }
            executor = Executors.newFixedThreadPool(nThreads);
        }
        return executor;
    }

    public String resolveCountry(Context context) {
        return AdPrefs.getCountryCode(context);
    }

    /**
     * Returns before initialization finishes, because SdkInitTask does the work on another thread.
     */
    public void init(Application app) {
        context = app.getBaseContext().getApplicationContext();
        // 初始化设备信息提供者
        DeviceInfoProvider.setContext(context);

        // 开启子线程异步初始化 SDK
        ThreadUtils.execute(new SdkInitTask(this));
        AdLog.logVerbose("current sdk versionCode is : %s ", "1.30.60");
    }

    /**
     * Falls back to the stored country code when none was set. The request time is the first
     * install time in seconds, so 12345678 ms becomes 12345. apiKey is passed on so that the
     * callback can store it as the config version.
     */
    void requestConfig(String apiKey) {
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = resolveCountry(context);
        }

        long requestTime = AdPrefs.getFirstInstallTime(context) / 1000L;

        Retrofit retrofit = ServerClient.getRetrofit();
        ConfigApi service = retrofit.create(ConfigApi.class);

        Call<BaseModel<List<AdItem>>> adsCall = service.getAdConfig(Locale.getDefault().getLanguage(),
                AdPrefs.getVersionCode(context), context.getPackageName(), countryCode, requestTime, apiKey,
                ServerClient.getServerFlag());
        adsCall.enqueue(new ConfigRequestCallback(this, apiKey, requestTime));

        AdLog.logVerbose("request config start");
    }

    public static void setDebug(boolean debug) {
        AdLog.debug = debug;
    }

    public AdItem getAdItem(int slotId) {
        if (serverConfig == null) {
            return null;
        }

        return serverConfig.getAdItem(slotId);
    }

    /**
     * Blocks until SdkInitTask counts the latch down. An interrupt is printed, and the method then
     * returns without waiting further.
     */
    public void awaitInit() {
        try {
            if (initLatch != null) {
                initLatch.await();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards only when a tracker is set and the map has at least one entry.
     */
    public static void trackEvent(Context context, String event, Map<String, String> params) {
        if (eventTracker != null && params.size() > 0) {
            AdLog.logVerbose("ExampleAdSdk", "onEvent key:" + event + " param:" + params.toString());
            eventTracker.onEvent(context, event, params);
        }
    }

}
