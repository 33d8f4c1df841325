/*
 * Launch screen that starts background work and plays a guide video before handing off. onCreate
 * gives the config singletons the application context, clears caches after a version upgrade and
 * finishes a duplicate launcher start, routing a push sale offer first. Otherwise it starts the
 * template download, the resource-level request, ad config loading and the consent fetch, then
 * wires the video listeners. navigateNext picks MainActivity or SubscribeActivity from the intent
 * extras and finishes. isReadyToNavigate tells whether a started template download is done.
 */
package com.cydelor.storyart.app;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.cydelor.cloudsubscription.TemplateRepository;
import com.cydelor.cloudsubscription.bean.SubTempRequestParameter;
import com.cydelor.storyart.activity.BaseActivity;
import com.cydelor.storyart.app.ads.AdController;
import com.cydelor.storyart.config.ConfigPrefs;
import com.cydelor.storyart.media.AssetFileUtils;
import com.cydelor.storyart.media.RemoteConfigManager;
import com.cydelor.storyart.media.ThreadPoolHelper;
import com.cydelor.storyart.network.ResourceService;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.resource.ApiManager;
import com.cydelor.storyart.store.SubscribeActivity;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

public class SplashActivity extends BaseActivity {
    AppConfig appConfig = AppConfig.getInstance();
    VideoView videoView;
    RelativeLayout loadingLayout;
    ProgressBar loadingBar;
    AlphaAnimation fadeInAnimation;
    /**
     * Forwarded to MainActivity as the data_ready extra on every path that opens it.
     */
    boolean dataReady = false;
    boolean paused = false;

    /**
     * Set true only when downloadSubscribeTemplate actually sends a request, so isReadyToNavigate
     * does not wait on a skipped download.
     */
    private boolean downloadingTemplate = false; // 记录是否在下载订阅模板
    /**
     * Consulted only by isReadyToNavigate while downloadingTemplate is true; nothing in this class
     * sets it.
     */
    boolean templateDownloadDone = false;        // 下载订阅模板是否完成
    ResourceService netWork;

    /**
     * Runs SplashResourceTask on the shared thread pool so ad config loading stays off the UI
     * thread.
     */
    private void loadAdConfig() {
        ThreadPoolHelper.getInstance().execute(new SplashResourceTask(this));
    }

    /**
     * Requests subscription templates at most once per 24 hours, measured from the last recorded
     * request time, and records in downloadingTemplate whether a request went out.
     */
    private void downloadSubscribeTemplate() {
        // 下载模板
        long now = System.currentTimeMillis();
        // 24 * 3600 * 1000 is 86,400,000 ms, within int range. A last request 10 hours ago
        // (36,000,000 ms) is under it, so no request is sent and navigation will not wait.
        if (now - AppConfig.getInstance().getLastRequestSubTempTime() < 24 * 3600 * 1000) {
            Log.d("SplashActivity", "downloadSubscribeTemplate: less than one day, so cancel!");
            downloadingTemplate = false;
            return;
        }

        downloadingTemplate = true;
        SubTempRequestParameter subTempRequestParameter = new SubTempRequestParameter();
        subTempRequestParameter.setCp(getPackageName());
        subTempRequestParameter.setVersion(AppConfig.getInstance().getVersionCode());
        // User type is 0 once more than a day has passed since the first start and 1 within the
        // first day; a first start 30 hours ago gives type 0.
        if (now - AppConfig.getInstance().getFirstStartTime() > 24 * 60 * 60 * 1000) {
            subTempRequestParameter.setUserType(0);
        } else {
            subTempRequestParameter.setUserType(1);
        }

        // The stored country code wins; an empty or null one falls back to AppConfig's getCountry2
        // value.
        String country = ConfigPrefs.getInstance().getCountryCode();
        if (TextUtils.isEmpty(country)) {
            country = AppConfig.getInstance().getCountry2();
        }
        subTempRequestParameter.setCountry(country);
        subTempRequestParameter.setPlatform(1);
        List<String> defaultAd = new ArrayList<>();
        defaultAd.add("ad");
        subTempRequestParameter.setAd(defaultAd);
        List<String> defaultChannel = new ArrayList<>();
        defaultChannel.add("organic");
        subTempRequestParameter.setChannel(defaultChannel);
        subTempRequestParameter.setLang(AppConfig.getInstance().getLanguage());
        // The request goes to the ApiManager host plus /subscribe/info, and its result arrives in
        // SubscribeTemplateCallback, which receives this activity.
        TemplateRepository.requestTemplates(this, ApiManager.getHost() + "/subscribe/info",
                subTempRequestParameter, new SubscribeTemplateCallback(this));
    }

    /**
     * Fetches remote config only while getIapValue() returns -1; IapValueCallback gets both this
     * activity and the manager.
     */
    private void requestConsentIfNeeded() {
        if (appConfig.getIapValue() != -1) {
            return;
        }

        RemoteConfigManager configManager = RemoteConfigManager.getInstance();
        configManager.fetch(this, new IapValueCallback(this, configManager));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // From API 23 the base context is used as is; older versions wrap it in
        // AudioServiceContextWrapper first.
        if (Build.VERSION.SDK_INT >= 23) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(new AudioServiceContextWrapper(this, newBase));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only fills in a missing context, and uses the application context so the singletons keep
        // no reference to this activity.
        if (appConfig.context == null) {
            appConfig.context = getApplicationContext();
        }

        if (ConfigPrefs.getInstance().context == null) {
            ConfigPrefs.getInstance().context = getApplicationContext();
        }

        // clear cache after a version upgrade
        int pre = appConfig.getLastVersion();
        int next = appConfig.getVersionCode();
        Log.d("SplashActivity", "onCreate: lastVersionCode = " + pre + ", versionCode = " + next);
        // Caches are cleared only when the installed version code is higher than the last one
        // recorded; equal or lower codes skip it.
        if (next > pre) {
            CacheCleaner.clearBeatMusicCache(this, pre, next);
        }

        //为了防止icon多启动
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a launcher MAIN intent on a non-root activity is finished early; other intents
            // in a non-root task fall through to the normal setup.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                Log.d("SplashActivity", "Activity is not task root and finish it.");
                // 推送
                if (getIntent().getStringExtra("google.message_id") != null) {
                    // A sale-page extra opens SubscribeActivity with discount flags when no ad is
                    // loaded; with an ad loaded the page goes to AdController instead. Push
                    // intents without this extra, and non-push intents, just finish.
                    String IAPsalePage = getIntent().getStringExtra("IAPsalePage");
                    Log.d("SplashActivity", "IAPsalePage = " + IAPsalePage);

                    if (!TextUtils.isEmpty(IAPsalePage)) {
                        boolean isShow = AdController.getInstance().hasAnyAdLoaded();
                        if (!isShow) {
                            Intent startPurchaseActivity = new Intent(this, SubscribeActivity.class);
                            startPurchaseActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startPurchaseActivity.putExtra("subscribe_template_suggest",
                                    "c8f772ca-564d-4ec0-993d-0ab5751e27ed");
                            startPurchaseActivity.putExtra("subscribe_from", "subscribe_from_splash_notification");
                            startPurchaseActivity.putExtra("open_discount_page", true);
                            // Only the exact string offPage sets discount_type_off_page to true;
                            // every other non-empty value sets false.
                            if ("offPage".equals(IAPsalePage)) {
                                startPurchaseActivity.putExtra("discount_type_off_page", true);
                            } else {
                                startPurchaseActivity.putExtra("discount_type_off_page", false);
                            }
                            startActivity(startPurchaseActivity);
                        } else {
                            Log.d("SplashActivity", "isAdshow is true.");
                            AdController.getInstance().setDiscountSource(true, IAPsalePage);
                        }
                    }
                }
                // Returns before setContentView, so the background requests and video are not
                // started for this launch.
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_splash);
        // Background requests start only when AppConfig has a context; the ad controller and video
        // setup below run either way.
        if (appConfig == null || appConfig.context == null) {
            Log.d("SplashActivity", "SplashActivity mAppConfig = null");
        } else {
            downloadSubscribeTemplate();
            netWork = MvNetWorkImp.INSTANCE;
            ApiManager.getInstance().requestResourceLevel(getApplicationContext());

            loadAdConfig();
            requestConsentIfNeeded();
        }

        AdController.getInstance().init(this, handler);

        // video
        videoView = findViewById(R.id.splash_guide);
        SplashErrorListener errorListener = new SplashErrorListener(this);
        // The asset path is resolved to a playable path by AssetFileUtils before VideoView gets
        // it.
        String videoPath = AssetFileUtils.copyAssetIfAbsent(this, "splash/splash_guide.mp4", "splash_guide.mp4");
        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new SplashPreparedListener(this, errorListener));
        videoView.setOnInfoListener(new SplashInfoListener(this));
        videoView.setOnCompletionListener(new SplashCompletionListener(this));

        loadingLayout = findViewById(R.id.server_data_loading_layout);
        loadingBar = findViewById(R.id.server_data_loading_bar);
        // Fade-in over 500 ms that keeps its final alpha of 1 after ending; it is created here but
        // not started in this class.
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setFillAfter(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (videoView != null) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        paused = false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (videoView != null) {
            videoView.pause();
        }
        loadingLayout.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Moves on from the splash and always finishes it. A normal launch (config context present, no
     * google.message_id) goes to MainActivity with data_ready. Otherwise a non-empty IAPsalePage
     * opens SubscribeActivity with the discount extras, and without it MainActivity opens carrying
     * templateID when present.
     */
    final void navigateNext() {
        String googleMessageId = getIntent().getStringExtra("google.message_id");
        Log.d("SplashActivity", "googleMessageId = " + googleMessageId);
        boolean next = appConfig != null && appConfig.context != null;
        Log.d("SplashActivity", "SplashActivity next = " + next);

        // For example, a push intent with IAPsalePage set to offPage goes to the discount page
        // with discount_type_off_page true, even though config is ready.
        if (next && googleMessageId == null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("data_ready", dataReady);
            startActivity(intent);
        } else {
            String IAPsalePage = getIntent().getStringExtra("IAPsalePage");
            Log.d("SplashActivity", "IAPsalePage = " + IAPsalePage);
            // 如果 IAPsalePage 不为空，跳转到订阅页
            if (!TextUtils.isEmpty(IAPsalePage)) {
                Intent startPurchaseActivity = new Intent(getApplicationContext(), SubscribeActivity.class);
                startPurchaseActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startPurchaseActivity.putExtra("subscribe_template_suggest",
                        "c8f772ca-564d-4ec0-993d-0ab5751e27ed");
                startPurchaseActivity.putExtra("subscribe_from", "subscribe_from_splash_notification");
                startPurchaseActivity.putExtra("open_discount_page", true);
                if ("offPage".equals(IAPsalePage)) {
                    startPurchaseActivity.putExtra("discount_type_off_page", true);
                } else {
                    startPurchaseActivity.putExtra("discount_type_off_page", false);
                }
                startActivity(startPurchaseActivity);
            } else {
                // 跳转到主页面，如果带了模板ID则一并传递
                String templateID = getIntent().getStringExtra("templateID");
                Log.d("SplashActivity", "templateID = " + templateID);

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                if (!TextUtils.isEmpty(templateID)) {
                    intent.putExtra("templateID", templateID);
                }
                intent.putExtra("data_ready", dataReady);
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * True when no template request was sent, including a skip within 24 hours; otherwise true
     * only after templateDownloadDone is set.
     */
    final boolean isReadyToNavigate() {
        if (!downloadingTemplate) { // 如果还没开始下载订阅模板，则认为是 ready 的
            return true;
        }

        return templateDownloadDone;    // 已开始下载，就等到下载完成
    }
}
