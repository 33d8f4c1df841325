/*
 * Hosts the subscription screen. onCreate reads the caller's source tag and loads the service and
 * privacy link texts from a JSON asset. If the intent names a template that
 * SubscribeFragmentFactory can build, it adds that fragment and creates a SubscribeClient;
 * otherwise it hands off to LocalSubscribeActivity and finishes. The fragment reports user actions
 * through SubscribeListener, and the client reports SKU details, purchases and errors through
 * PurchaseListener. A purchase whose first SKU is in either static list sets the premium flags in
 * AppConfig and leaves the screen, and fromSource decides where back and close lead.
 */
package com.cydelor.storyart.store;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cydelor.cloudsubscription.PurchaseListener;
import com.cydelor.cloudsubscription.SubscribeClient;
import com.cydelor.cloudsubscription.SubscribeFragmentFactory;
import com.cydelor.cloudsubscription.fragment.BaseSubscribeFragment;
import com.cydelor.common.utils.ClickGuard;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.common.utils.ToastUtils;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.app.MainActivity;
import com.cydelor.storyart.app.ads.AdController;
import com.cydelor.storyart.billing.PurchaseRecorder;
import com.cydelor.storyart.common.net.ToastHelper;
import com.cydelor.storyart.media.AssetFileUtils;
import com.cydelor.storyart.media.FileUtils;
import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.setting.SettingWebActivity;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

import org.json.JSONObject;

public class SubscribeActivity extends FragmentActivity implements PurchaseListener,
        BaseSubscribeFragment.SubscribeListener {
    /**
     * These lists are shared by all instances and filled once in the static block; handlePurchase
     * accepts a purchase only if its first SKU is in one of them.
     */
    public static ArrayList<String> subsSkus = new ArrayList<>();
    public static ArrayList<String> inappSkus = new ArrayList<>();

    /**
     * Holds the subscribe_from extra. It is compared with fixed tags in onBackPressed, onClose and
     * handlePurchase, and sent with the resume event.
     */
    private String fromSource;
    /**
     * Link labels and URLs from the config asset; they stay null if the file or its keys are
     * missing, and are passed to SettingWebActivity as they are.
     */
    private String serviceText;
    private String serviceUrl;
    private String privacyText;
    private String privacyUrl;
    private SubscribeClient subscribeManager;
    private BaseSubscribeFragment subscribeFragment;
    private AppConfig appConfig = AppConfig.getInstance();

    static {
        subsSkus.add("weekly_preimium"); // 周订阅
        subsSkus.add("weekly_premium");
        subsSkus.add("annually_preimium"); // 年订阅
        subsSkus.add("annually_premium");
        subsSkus.add("beat_annual_sale_off");
        subsSkus.add("anually_3_days_free");

        inappSkus.add("beat_lifetime");
    }

    private void showGuideVideoIfUpgraded() {
        // Acts only after an upgrade from a stored version code of at most 138, and then deletes
        // subscribe_guide.mp4 from the files directory.
        int lastVersionCode = appConfig.getLastVersion();
        Log.d("SubscribeActivity", "onCreate: lastVersionCode = " + lastVersionCode + ", mConfig.getVersionCode() = " + appConfig.getVersionCode());
        if (appConfig.getVersionCode() > lastVersionCode) {
            if (lastVersionCode <= 138) {
                if (FileUtils.fileExists(getFilesDir().getAbsolutePath())) {
                    AssetFileUtils.deleteFileOrDir(
                            getFilesDir().getAbsolutePath() + File.separator + "subscribe_guide.mp4");
                }
            }
        }
    }

    /**
     * 回到主页面
     */
    private void openMainActivity() {
        // finish() removes this screen, so going back from the main screen does not return here.
        Intent mainActivity = new Intent(SubscribeActivity.this, MainActivity.class);
        mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainActivity);
        finish();
    }

    /**
     * 打开本地内购页
     */
    private void openLocalSubscribe() {
        // Passes on the source tag and the config extra unchanged, then finishes so the local
        // screen replaces this one.
        Intent intent = new Intent(this, LocalSubscribeActivity.class);
        intent.putExtra("subscribe_from", fromSource);
        intent.putExtra("config",
                getIntent().getStringExtra("config"));
        startActivity(intent);
        finish();
    }

    /**
     * Reads assets/<config>/config.json, using the purchase_file folder when the extra is empty.
     * In each section, textRes names a string resource and http gives the URL. Any failure, such
     * as a missing asset, bad JSON, a missing key or a missing resource, is printed and swallowed,
     * and fields not reached before the failure stay unset.
     */
    private void loadConfig() {
        String configPath = getIntent().getStringExtra("config");
        if (TextUtils.isEmpty(configPath)) {
            configPath = "purchase_file";
        }
        InputStream stream = null;
        InputStreamReader reader = null;
        try {
            stream = getAssets().open(configPath + "/" + "config.json");
            reader = new InputStreamReader(stream);
            StringBuilder fileText = new StringBuilder();
            char[] buffer = new char[512];
            int readSize;
            while ((readSize = reader.read(buffer)) > 0) {
                fileText.append(buffer, 0, readSize);
            }
            JSONObject jsonObject = JSONObjectInjector.JSONObjectInjector(fileText.toString(),
                    "com/cydelor/storyart/store/SubscribeActivity", "loadConfig");
            if (jsonObject.has("about_service")) {
                JSONObject object = JSONObjectInjector.JSONObjectInjector(jsonObject.get("about_service").toString(),
                        "com/cydelor/storyart/store/SubscribeActivity", "loadConfig");
                serviceText = getStringResource(object.get("textRes").toString());
                serviceUrl = object.get("http").toString();
            }
            if (jsonObject.has("about_privacy")) {
                JSONObject object = JSONObjectInjector.JSONObjectInjector(jsonObject.get("about_privacy").toString(),
                        "com/cydelor/storyart/store/SubscribeActivity", "loadConfig");
                privacyText = getStringResource(object.get("textRes").toString());
                privacyUrl = object.get("http").toString();
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
                if (stream != null) {
                    stream.close();
                }
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * An unknown name resolves to id 0, so getString throws and loadConfig catches the exception.
     */
    private String getStringResource(String key) {
        int i = getResources().getIdentifier(key, "string", getPackageName());
        return getResources().getString(i);
    }

    protected void setFullScreen() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onSubscribe(String sku) {
        Log.d("SubscribeActivity", "onSubscribe, sku:" + sku);
        if (subscribeManager != null) {
            subscribeManager.purchase(sku);
        }
    }

    @Override
    public void onSkuDetailsLoaded(List<SkuDetails> skuDetails) {
        if (subscribeFragment != null) {
            subscribeFragment.onSkuDetailsLoaded(skuDetails);
        }
    }

    @Override
    public void onRestorePurchase() { // 恢复购买
        Log.d("SubscribeActivity", "onRestore");
        if (subscribeManager != null) {
            subscribeManager.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Fast repeated presses are ignored. From the splash notification, back opens the main
        // screen. From video making, it only shows the home-page ad and does not finish the
        // activity here.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if ("subscribe_from_splash_notification".equals(fromSource)) {
            Intent mainActivity = new Intent(SubscribeActivity.this, MainActivity.class);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainActivity);
            finish();
        } else if ("subscribe_from_make_video".equals(fromSource)) {
            AdController.getInstance().showHomePageAd(this, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClose() {
        // When IAP is enabled, close is logged twice, once as IAP_close_word. Navigation then
        // matches onBackPressed but has no click guard, and every other source just finishes.
        if (appConfig.isIapEnabled()) {
            EventReporter.logEvent(getApplicationContext(), "IAP_close_word");
        }
        EventReporter.logEvent(getApplicationContext(), "IAP_close");
        if ("subscribe_from_make_video".equals(fromSource)) {
            AdController.getInstance().showHomePageAd(this, null);
        } else if ("subscribe_from_splash_notification".equals(fromSource)) {
            Intent mainActivity = new Intent(SubscribeActivity.this, MainActivity.class);
            mainActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainActivity);
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        // fromSource and the config are read before any early return, so LocalSubscribeActivity
        // gets the same source.
        fromSource = getIntent().getStringExtra("subscribe_from");
        loadConfig();
        showGuideVideoIfUpgraded(); // 升级后删除内购页引导视频
        String assetsPath = getIntent().getStringExtra("subscribe_template_suggest");
        // With no template extra, or a template the factory cannot build, the activity falls back
        // to the local screen.
        if (TextUtils.isEmpty(assetsPath)) {
            openLocalSubscribe();
            return;
        }
        subscribeFragment = SubscribeFragmentFactory.createFragment(this, assetsPath);
        if (subscribeFragment == null) {
            openLocalSubscribe();
            return;
        }
        subscribeFragment.addListener(this);
        subscribeFragment.setHideRenew(appConfig.isIapEnabled());
        // The client uses this activity as its PurchaseListener and is given the two static SKU
        // lists. The fragment goes into R.id.container.
        SubscribeClient.Builder builder = SubscribeClient.newBuilder();
        builder.setListener(this);
        builder.setInAppSkus(subsSkus);
        builder.setSubsSkus(inappSkus);
        subscribeManager = builder.build(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, subscribeFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscribeManager != null) {
            subscribeManager.release();
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        // Only -3 and -1 show a toast, posted through ThreadUtils, and -3 shows it only while a
        // network is connected. Every code is logged.
        switch (errorCode) {
            case -3: // 账号已退出，请重新登录
                if (NetworkUtil.isNetworkConnected(SubscribeActivity.this)) {
                    ThreadUtils.post(
                            () -> ToastUtils.showShortToast(SubscribeActivity.this, R.string.common_login_out_tip));
                }
                break;
            case -1: // 网络链接失败，请检查连接是否可用
                ThreadUtils.post(() -> ToastHelper.showCenteredToast(SubscribeActivity.this,
                        R.string.mv_str_net_error));
                break;
        }
        Log.d("SubscribeActivity", "onError, errorCode: " + errorCode + ", msg: " + msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full-screen flags are set again on every resume, and the resume event carries fromSource
        // as its value.
        setFullScreen();
        if (appConfig.isIapEnabled()) {
            EventReporter.logEvent(getApplicationContext(), "IAP_T1_onresume");
        }
        EventReporter.logEventWithReason(getApplicationContext(),
                "IAP_onresume",
                "value", fromSource);
    }

    @Override
    public void onTrialClick() {
        // Opens the service link from loadConfig in SettingWebActivity; both extras are null if
        // the config had no about_service section.
        Intent intent = new Intent(getApplicationContext(), SettingWebActivity.class);
        intent.putExtra("text", serviceText);
        intent.putExtra("http", serviceUrl);
        startActivity(intent);
    }

    @Override
    public void onPrivacyClick() {
        Intent intent = new Intent(getApplicationContext(), SettingWebActivity.class);
        intent.putExtra("text", privacyText);
        intent.putExtra("http", privacyUrl);
        startActivity(intent);
    }

    @Override
    public void onPurchaseFinished(boolean subscribed, Purchase purchase) {
        // The type passed here is null, so handlePurchase sets neither the subs flag nor the inapp
        // flag for these purchases.
        if (subscribed) {
            handlePurchase(purchase, null);
        }
    }

    @Override
    public void onPurchasesQueried(boolean success, Purchase.PurchasesResult purchasesResult, String type) {
        Log.d("SubscribeActivity", "onQueryInventoryFinished " + success);
        // A successful query finds a purchase through SubscribeManager and records it. The query
        // type is passed along so that the matching subs or inapp flag is set.
        if (success) {
            Log.d("SubscribeActivity", "purchasesResult = " + purchasesResult.getPurchasesList());
            Purchase purchase = SubscribeManager.getInstance()
                    .findPurchase(purchasesResult);
            if (purchase != null) {
                PurchaseRecorder.getInstance().record(purchase);
                handlePurchase(purchase, type);
            }
        }
    }

    private void handlePurchase(Purchase purchase, String type) {
        // Only the first SKU is checked. A match sets the VIP-ads and open-HD flags, turns the
        // watermark off, clears the unpaid-user flag, and unsubscribes from the IAPtrendUser
        // messaging topic.
        if (subsSkus.contains(purchase.getSkus().get(0)) || inappSkus.contains(purchase.getSkus().get(0))) {
            AppConfig.getInstance().setVipAds(true);
            if ("subs".equals(type)) {
                AppConfig.getInstance().setSubsVip(true);
            } else if ("inapp".equals(type)) {
                AppConfig.getInstance().setInappVip(true);
            }
            AppConfig.getInstance().setOpenHd(true);
            AppConfig.getInstance().setWatermarkSwitch(false);
            AppConfig.getInstance().setUnpaidUser(false);
            FirebaseMessaging.getInstance().unsubscribeFromTopic("IAPtrendUser");
            // From the splash notification the main screen opens. Otherwise
            // SubscribeFinishRunnable runs on the UI thread unless the activity is already
            // finishing.
            if ("subscribe_from_splash_notification".equals(fromSource)) {
                openMainActivity();
            } else if (!isFinishing()) {
                runOnUiThread(new SubscribeFinishRunnable(this));
            }
        } else {
            Log.d("SubscribeActivity", "purchase exception: " + purchase.getSkus().get(0));
        }
    }
}
