/*
 * Runs the app's home screen, where users browse video templates, preview them and start making a
 * video. onCreate wires the views, then loads the cached template catalogue on a pool thread,
 * which hands the data back on the UI thread. From there onTemplatesReady and selectTemplate pass
 * the template to playMv, which prepares the clip in MvPlayer; onVideoReady then reveals the
 * matching ViewPager page. Playback state is shared through mCurrentTemplate, mCurrentIndex,
 * mTemplates and mGroups, and is gated by mPaused, mWaitingSubscribe and mRequestingPermission.
 * Around this, the code handles the subscription page, interstitial and reward ads, the first-run
 * disclaimer, the rate dialog and storage permission.
 */
package com.cydelor.storyart.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.gallery.util.ClickUtil;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.ui.permission.AppSettingsHelper;
import com.cydelor.common.utils.ClickGuard;
import com.cydelor.common.utils.JsonUtils;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.storyart.activity.BaseActivity;
import com.cydelor.storyart.adapter.CenterLayoutManager;
import com.cydelor.storyart.adapter.MvDirectoryAdapter;
import com.cydelor.storyart.adapter.MvTemplatesAdapter;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.app.ads.AdController;
import com.cydelor.storyart.app.dialog.MainPageDialogManager;
import com.cydelor.storyart.app.mv.GalleryForMvActivity;
import com.cydelor.storyart.app.pager.PreviewAdapter;
import com.cydelor.storyart.app.widget.MvThumbnailCache;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.bean.NewResourceRepo;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.bean.GroupBean;
import com.cydelor.storyart.common.mvplayer.MvPlayer;
import com.cydelor.storyart.common.net.ScreenUtils;
import com.cydelor.storyart.common.net.ToastHelper;
import com.cydelor.storyart.config.ConfigPrefs;
import com.cydelor.storyart.dialog.LoadingDialog;
import com.cydelor.storyart.media.DeviceInfoUtil;
import com.cydelor.storyart.media.MvSortUtil;
import com.cydelor.storyart.media.MvTemplateHelper;
import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.storyart.media.ThreadPoolHelper;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.prefs.PrefsUtil;
import com.cydelor.storyart.resource.ApiManager;
import com.cydelor.storyart.setting.RateUtil;
import com.cydelor.storyart.setting.SettingsActivity;
import com.cydelor.storyart.store.SubscribeActivity;
import com.cydelor.storyart.store.SubscribeManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import music.video.slideshow.maker.R;

/**
 * Main activity like home page
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, MvPlayer.MvPlayerCallback, MainPageDialogManager.MainPageListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "MainActivity";
    /**
     * Request code for the subscription page opened at launch; onActivityResult answers it by
     * running checkLaunchState and possibly showing the main interstitial.
     */
    private static final int GOTO_SUBSCRIBE = 1;

    private ImageView mPlayIcon;
    ImageView mPauseIcon;
    private ViewPager mPreviewPager;
    private View mPreviewMask;
    private RelativeLayout mPreviousLayout;
    private RelativeLayout mNextLayout;
    MvPlayer mPlayer;
    LottieAnimationView mMakeVideoAnimation;
    private TextView mRetryView;
    private boolean mPaused = false;
    /**
     * Counts template switches made by non-VIP users; each new value goes to
     * AdController.shouldShowInterstitial to decide whether an interstitial appears.
     */
    private int mGetAdsCount = 0;
    private ImageView mLoadingView;
    private long mPlayStartTime;
    public boolean mRateDialogShown = false;
    /**
     * Index in mTemplates of the previewed template, which is also the ViewPager page, because the
     * preview adapter is given the whole flat mTemplates list. onVideoReady compares prepared
     * videos against it.
     */
    int mCurrentIndex = 0;
    /**
     * Set in onCreate when a dialog is already showing, so the subscription page can open later;
     * while true, playMv refuses to play. onNetworkErrorHidden clears it and opens the page.
     */
    private boolean mWaitingSubscribe;
    /**
     * True from the storage permission request until onRequestPermissionsResult; playMv does
     * nothing while it is set.
     */
    private boolean mRequestingPermission = false;
    LottieAnimationView mGiftBoxView; // 摇礼盒动画
    /**
     * Read from AppConfig.getIapValue before super.onCreate. A value of 0 sends non-VIP users to
     * the subscription page at launch and forces the main interstitial on return from it.
     */
    private int mSubscribeState;
    private LoadingDialog mLoadingDialog;
    final AppConfig mAppConfig = AppConfig.getInstance();
    /**
     * Groups parsed from the cached resource JSON; order matters, because the first and last
     * entries mark the edges for previous/next navigation.
     */
    final List<GroupBean> mGroups = new ArrayList<>();
    /**
     * Flat list of templates across all groups, built from mGroups; a position in it is the
     * ViewPager page index.
     */
    final List<MvTemplate> mTemplates = new ArrayList<>();
    MvTemplate mCurrentTemplate;
    PreviewAdapter mPreviewAdapter;
    // 总的分组
    private RecyclerView mTemplateRecyclerView;
    MvTemplatesAdapter mTemplatesAdapter = null;
    // 子分组
    RecyclerView mDirectoryRecyclerView;
    private MvDirectoryAdapter mDirectoryAdapter = null;

    RelativeLayout mPreviewLayout;
    private TextView mMakeVideoView;
    private TextView mLoadingProgressView;
    private AnimationSet mGiftBoxAnimation;
    /**
     * Allows one automatic replay per selection in onError; selectTemplate resets it.
     */
    private boolean mHasRetried;
    private Dialog mProgressDialog;
    AdController mAdController = AdController.getInstance();
    MainPageDialogManager mDialogManager = MainPageDialogManager.getInstance();

    /**
     * Passed to showMakeVideoAd when the make-video button is tapped, so the ad controller decides
     * when it runs.
     */
    Runnable mMakeVideoRunnable = new MainActivityStartupTask(this);

    /**
     * Asks for resource info. A device description is sent only when no resource level is cached
     * (index below 0); otherwise null is sent along with the cached level.
     */
    private void requestResourceInfo() {
        // 如果缓存里没有版本信息就传，有就不传
        int resourceVersion = mAppConfig.getResourceLevelIndex();
        MvNetWorkImp.INSTANCE.enqueueInfo(getApplicationContext(),
                3,
                mAppConfig.language, ConfigPrefs.getInstance().getCountryCode(),
                resourceVersion < 0 ? DeviceInfoUtil.buildDeviceBean(getApplicationContext()) : null,
                resourceVersion,
                new MusicTemplatesListener(this));
    }

    /**
     * Needs all three: the helper reports a check is needed, the stored load-permission flag is
     * still set, and the API level is 23 or higher.
     */
    private boolean needRequestPermission() {
        return AppSettingsHelper.isPermissionCheckNeeded(this) && mAppConfig.isLoadPermission() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The application context goes into both config singletons first, before the version and
        // subscription values below are read from them.
        if (!(mAppConfig != null && mAppConfig.context != null)) {
            mAppConfig.context = getApplicationContext();
        }

        if (ConfigPrefs.getInstance().context == null) {
            ConfigPrefs.getInstance().context = getApplicationContext();
        }

        int lastVersion = mAppConfig.getLastVersion();
        int versionCode = mAppConfig.getVersionCode();
        Log.d(TAG, "onCreate: lastVersionCode = " + lastVersion + ", versionCode = " + versionCode);

        // Only on an install newer than the recorded version: the new code is stored, rating
        // counters are reset, and legacy resources and beat-music caches are cleared using both
        // version codes.
        if (versionCode > lastVersion) {
            // 记录最后安装APK的版本号
            mAppConfig.setLastVersion(versionCode);
            // 版本升级的时候，清除所有与评分相关的记录，重新开始计数
            resetLaunchCount();
            CacheCleaner.clearLegacyResources(this, versionCode, lastVersion);
            CacheCleaner.clearBeatMusicCache(this, versionCode, lastVersion);
        }
        mSubscribeState = mAppConfig.getIapValue();


        super.onCreate(savedInstanceState);
        // Starts a background subscription sync before the layout is set.
        reviewTemplates();
        setContentView(R.layout.activity_main_mv);

        initViews();

        mDialogManager.init(this, handler);
        mDialogManager.setListener(this);

        // Offline non-VIP users get the network error page, and dialog-manager pages also block
        // the automatic playback paths below.
        if (!NetworkUtil.isNetworkConnected(this) && !mAppConfig.isVip()) {
            mDialogManager.showNetworkErrorPage();
        }

        // start amin
        initGiftBoxAnimation();

        // Three independent pool tasks: fetch the resource level, load cached templates and
        // request network resources, and check for an app update. Nothing here orders them
        // relative to each other.
        ThreadPoolHelper.getInstance().execute(() -> {
            ApiManager.getInstance().requestResourceLevel(getApplicationContext());
        });
        ThreadPoolHelper.getInstance().execute(this::loadResources);
        ThreadPoolHelper.getInstance().execute(this::checkVersion);

        // Non-VIP launch order: a showing dialog defers everything; otherwise a first run shows
        // the disclaimer, subscription state 0 opens the subscription page, a preloaded main
        // interstitial is shown, and the fallback opens the subscription page. Opening that page
        // is skipped while the tracker reports it already on top. VIP users see the disclaimer on
        // first run, else go straight to checkLaunchState.
        if (!mAppConfig.isVip()) {
            if (!mDialogManager.isShowing()) {
                if (mAppConfig.isFirstEnterApp()) {
                    try {
                        showDisclaimerDialog();
                    } catch (Exception e) {
                        Log.d(TAG, "Exception: " + e.getMessage());
                    }
                } else if (mSubscribeState == 0 && !ActivityLifecycleTracker.isTopActivity("SubscribeActivity")) {
                    startSubscribe();
                } else if (mAdController.isMainInterstitialLoaded()) {
                    // 提前加载好的广告，立即展示
                    AdController.getInstance().showMainInterstitialAd(this, new SubscribeCheckTask(this));
                } else if (!ActivityLifecycleTracker.isTopActivity("SubscribeActivity")) {
                    startSubscribe();
                }

            } else {
                // 对话框显示中，稍后再打开订阅页，且不自动播放模板
                mWaitingSubscribe = true;
            }
        } else {
            if (mAppConfig.isFirstEnterApp()) {
                try {
                    showDisclaimerDialog();
                } catch (Exception e) {
                    Log.d(TAG, "Exception2: " + e.getMessage());
                }
            } else {
                checkLaunchState();
            }
        }
    }

    private void initGiftBoxAnimation() {
        // false means the scale and translate animations keep their own interpolators. With
        // setFillAfter the box stays at its final transform once the set ends.
        mGiftBoxAnimation = new AnimationSet(false);
        Animation translateAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.gift_box_translate_animation);
        Animation scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.gift_box_scale_animation);
        mGiftBoxAnimation.addAnimation(scaleAnimation);
        mGiftBoxAnimation.addAnimation(translateAnimation);
        mGiftBoxAnimation.setFillAfter(true);
    }

    // 跳转到订阅页
    final void startSubscribe() {
        // Opened for a result with GOTO_SUBSCRIBE, so closing the page leads back into
        // checkLaunchState from onActivityResult.
        Intent subscribeIntent = new Intent(getApplicationContext(), SubscribeActivity.class);
        subscribeIntent.putExtra("subscribe_template_suggest", "c8f772ca-564d-4ec0-993d-0ab5751e27ed");
        subscribeIntent.putExtra("subscribe_from", "subscribe_from_main_activity");
        startActivityForResult(subscribeIntent, GOTO_SUBSCRIBE);
    }

    // 隐藏loading
    private void hideLoading() {
        if (mLoadingView != null) {
            // The drawable is the GIF Glide loads in initViews; until that load finishes it can be
            // null, which the check covers.
            GifDrawable gifDrawable = (GifDrawable) mLoadingView.getDrawable();
            if (gifDrawable != null && gifDrawable.isRunning()) {
                gifDrawable.stop();
            }
            mLoadingView.setVisibility(View.GONE);
        }
    }

    // 显示loading
    private void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
            GifDrawable gifDrawable = (GifDrawable) mLoadingView.getDrawable();
            if (gifDrawable != null && !gifDrawable.isRunning()) {
                gifDrawable.start();
            }
        }
    }

    /**
     * Each call adds one launch before the rate dialog check, so the dialog depends on the count
     * after this launch. When a permission check is due, the flag is cleared first so later
     * launches take the plain branch; only that first request is wrapped in try/catch.
     */
    final void checkLaunchState() {
        mAppConfig.incrementLaunchCount(getApplicationContext());
        showRateDialogIfNeeded();

        if (needRequestPermission()) {
            mAppConfig.setLoadPermission(false);
            try {
                requestStoragePermission();
            } catch (Exception e) {
                // 忽略权限请求时的异常
            }
        } else {
            requestStoragePermission();
        }
    }

    /**
     * 加载本地缓存的模板资源，并请求后台资源
     */
    private void loadResources() {
        // prepare
        MvThumbnailCache.getInstance(getApplicationContext()).clearLoadTimes();

        // updated
        String json = (String) PrefsUtil.getPref(getApplicationContext(), "sp_key_beat_mv_resource", "");
        // Parsed on a pool thread; mGroups and mTemplates are replaced in place on the UI thread.
        // Templates are replaced only when the cached group list is non-empty, so an empty cache
        // keeps any earlier data.
        List<GroupBean> groups = null;
        List<MvTemplate> checkedRes = null;
        if (!TextUtils.isEmpty(json)) {
            NewResourceRepo.Body infoBody = JsonUtils.fromJson(json, NewResourceRepo.Body.class);
            if (infoBody != null) {
                groups = infoBody.getList();
                if (groups != null && !groups.isEmpty()) {
                    // refresh templates
                    checkedRes = MvSortUtil.buildTemplatesFromGroups(getApplicationContext(), groups);
                }
            }
        }
        final List<GroupBean> resList = groups;
        final List<MvTemplate> loadedTemplates = checkedRes;

        // The shared lists are replaced only on the UI thread. Groups are replaced whenever the
        // cache parsed to a non-null list, even an empty one.
        runOnUiThread(() -> {
            if (resList != null) {
                mGroups.clear();
                mGroups.addAll(resList);
            }
            if (loadedTemplates != null) {
                mTemplates.clear();
                mTemplates.addAll(loadedTemplates);
            }

            // The default is the first template, unless the launch intent's templateID extra is
            // contained in some template's root path; the first such template wins.
            if (!mTemplates.isEmpty()) {
                MvTemplate defaultTemplate = mTemplates.get(0);

                // check template by templateID
                String templateID = getIntent().getStringExtra("templateID");
                if (!TextUtils.isEmpty(templateID)) {
                    MvTemplate template = findTemplateByPath(templateID, mTemplates);
                    if (template != null) {
                        defaultTemplate = template;
                    }
                }
                LogUtil.log(TAG, "xbbo::local----");
                showLocalTemplates(defaultTemplate);
            }
        });


        // Resource info is always requested. The full resource request is skipped when the intent
        // says data is ready, or when offline; offline VIP users also get a toast.
        requestResourceInfo();
        boolean dataReady = getIntent().getBooleanExtra("data_ready", false);
        if (dataReady) {
            return;
        }

        if (!NetworkUtil.isNetworkConnected(this)) {
            if (mAppConfig.isVip()) {
                runOnUiThread(new NetErrorToastTask(this));
            }
            return;
        }

        requestResource();
    }

    private void requestResource() {
        // 如果缓存里没有版本信息就传，有就不传
        int resourceVersion = mAppConfig.getResourceLevelIndex();
        // When no level is cached, the device's resolution level is sent in place of the version.
        MvNetWorkImp.INSTANCE.requestResource(getApplicationContext(),
                12,
                mAppConfig.language,
                ConfigPrefs.getInstance().getCountryCode(),
                null,
                resourceVersion < 0 ? DeviceInfoUtil.getResolutionLevel(getApplicationContext()) : resourceVersion,
                new MvTemplatesListener(this));
    }

    /**
     * Collects missing storage permissions: read (API 16 and up) and write. If any are missing it
     * requests them with code 1100, raises mRequestingPermission so playback waits, and returns
     * false.
     */
    private boolean requestStoragePermission() {
        List<String> permissions = new ArrayList<String>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && !AppSettingsHelper.hasPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!AppSettingsHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        String[] permissionArray = new String[permissions.size()];
        permissions.toArray(permissionArray);

        if (permissions.size() > 0) {
            mRequestingPermission = true;
            // 申请缺少的权限
            AppSettingsHelper.requestPermissions(this, permissionArray, 1100);
            return false;
        }

        Log.d(TAG, "所要的权限全都有了");
        // With every permission held on a first run, the current template plays, or failing that
        // the adapter's selected one.
        if (mAppConfig.isFirstEnterApp()) {
            MvTemplate mvTemplate = mCurrentTemplate;
            if (mvTemplate == null) {
                mvTemplate = mTemplatesAdapter.getTemplate(mTemplatesAdapter.getSelectedPosition());
            }
            selectTemplate(mvTemplate);
        }


        // TemplateRefreshTask runs 3 s later, and only on the path where every permission is
        // already held.
        handler.postDelayed(new TemplateRefreshTask(this), 3000L);

        return true;
    }

    /**
     * Check version to update.
     */
    private void checkVersion() {
        // Runs on a pool thread from onCreate; VersionUpdateListener handles the reply.
        MvNetWorkImp.INSTANCE.requestVersion(this, new VersionUpdateListener(this));
    }

    private void resetLaunchCount() {
        // Zeroes both counters in the app_data preferences; apply writes asynchronously.
        SharedPreferences.Editor editor = getSharedPreferences("app_data", MODE_PRIVATE).edit();
        editor.putInt("launch_count", 0);
        editor.putInt("share_count", 0);
        editor.apply();
    }

    /**
     * Builds the first-run disclaimer dialog. It cannot be dismissed by back or by tapping
     * outside, so only the confirm or cancel button closes it.
     */
    private void showDisclaimerDialog() throws Exception {
        final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
        dialog.setContentView(R.layout.dialog_disclaimer);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // With a navigation bar, the disclaimer height is dp_540 minus the status bar height, or
        // minus the navigation bar height when the status bar reports 0. If both are 0 the layout
        // keeps its size.
        if (ScreenUtils.hasNavigationBar(this)) {
            int statusBarHeight = 0;
            if (ScreenUtils.getStatusBarHeight(this) > 0) {
                statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            } else if (ScreenUtils.getNavigationBarHeight(this) > 0) {
                statusBarHeight = ScreenUtils.getNavigationBarHeight(this);
            }
            if (statusBarHeight > 0) {
                RelativeLayout disclaimerLayout = dialog.findViewById(R.id.disclaimer_layout);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) disclaimerLayout.getLayoutParams();
                layoutParams.height = (int) getResources().getDimension(R.dimen.dp_540) - statusBarHeight;
                disclaimerLayout.setLayoutParams(layoutParams);
            }
        }
        TextView confirmView = dialog.findViewById(R.id.disclaimer_dialog_confirm);
        TextView cancelView = dialog.findViewById(R.id.disclaimer_dialog_cancel);
        confirmView.setOnClickListener(new MainDialogClickListener(this, dialog));
        cancelView.setOnClickListener(new DisclaimerClickListener(this));

        TextView disclaimerMessage1 = dialog.findViewById(R.id.disclaimer_message1);
        // The message is five strings in order; parts 2 and 4 get the highlight color plus the
        // privacy-policy and terms-of-use spans, while the others get the plain color.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        final String link1 = getResources().getString(R.string.mv_str_disclaimer_link_text1);
        final String link2 = getResources().getString(R.string.mv_str_disclaimer_link_text2);
        final String link3 = getResources().getString(R.string.mv_str_disclaimer_link_text3);
        final String link4 = getResources().getString(R.string.mv_str_disclaimer_link_text4);
        final String link5 = getResources().getString(R.string.mv_str_disclaimer_link_text5);

        ssb.append(link1);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.disclaimer_text_color)), 0, link1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(link2);
        PrivacyPolicySpan privacyPolicySpan = new PrivacyPolicySpan(this);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.disclaimer_text_Highlight_color));
        // Each span runs from the first occurrence of its text in the builder so far to the
        // current end. If a link's text also appeared earlier, the span would start at that
        // earlier copy.
        ssb.setSpan(foregroundColorSpan, ssb.toString().indexOf(link2), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(privacyPolicySpan, ssb.toString().indexOf(link2), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(link3);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.disclaimer_text_color)), ssb.toString().indexOf(link3), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TermsOfUseSpan termsOfUseSpan = new TermsOfUseSpan(this);
        ssb.append(link4);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.disclaimer_text_Highlight_color)), ssb.toString().indexOf(link4), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(termsOfUseSpan, ssb.toString().indexOf(link4), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.append(link5);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.disclaimer_text_color)), ssb.toString().indexOf(link5), ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets clickable spans in the TextView react to taps.
        disclaimerMessage1.setMovementMethod(LinkMovementMethod.getInstance());
        disclaimerMessage1.setText(ssb);
        dialog.show();

    }

    /**
     * Checks the same permissions as requestStoragePermission without asking for any; read counts
     * as granted below API 16.
     */
    private boolean hasStoragePermission() {
        boolean permissionGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN
                || AppSettingsHelper.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (!AppSettingsHelper.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }

        return permissionGranted;
    }

    /**
     * Shows the rate dialog at most once per activity instance, and only when launch_count is
     * exactly 6.
     */
    private void showRateDialogIfNeeded() {
        if (mRateDialogShown) {
            return;
        }
        SharedPreferences sp = getSharedPreferences("app_data", MODE_PRIVATE);
        int launchCount = sp.getInt("launch_count", 0);
        if (launchCount != 6) {
            return;
        }

        // Offline at launch 6, the count is stored as 5, so the dialog is postponed rather than
        // the trigger value being passed by.
        if (!NetworkUtil.isNetworkConnected(this)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("launch_count", launchCount - 1);
            editor.apply();
            return;
        }

        // 弹出评分对话框
        EventReporter.logEvent(getApplicationContext(), "evaluate_dialog_onresume");
        RateUtil.showRateDialog(this, false);

        mRateDialogShown = true;
    }

    private void reviewTemplates() {
        ThreadPoolHelper.getInstance().execute(new SyncSubscriptionTask(this));
    }

    /**
     * Each call adds one switch and lets the ad controller judge the new count. If an interstitial
     * is already preloaded, the loading GIF is stopped first so it does not run behind the ad.
     */
    public void increaseAdsCount() {
        mGetAdsCount++;
        Log.d(TAG, "mGetAdsCount = " + mGetAdsCount);
        boolean isNeedAds = mAdController.shouldShowInterstitial(mGetAdsCount);
        if (isNeedAds) {
            boolean isPreloadVideoAds = mAdController.isMainInterstitialLoaded();
            if (isPreloadVideoAds) {
                hideLoading();
            }
            mAdController.showMainInterstitialAdSimple(this);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // The rounded preview container comes from one of two view stubs, chosen by whether the
        // API level is 21 or higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewStub viewStub = findViewById(R.id.card_round_view);
            viewStub.inflate();
        } else {
            ViewStub viewStub = findViewById(R.id.my_round_view);
            viewStub.inflate();
        }

        mLoadingProgressView = findViewById(R.id.tv_loading_progress);

        mMakeVideoView = findViewById(R.id.make_video);

        mMakeVideoAnimation = findViewById(R.id.make_video_animation);
        mMakeVideoAnimation.loop(true);
        mMakeVideoAnimation.setImageAssetsFolder("make_video_animation/images/");

        // Lottie compositions load asynchronously from assets; the listeners receive them once
        // parsed.
        LottieComposition.Factory.fromAssetFileName(this, "make_video_animation/data.json", new FirstLottieLoadedListener(this));

        mRetryView = findViewById(R.id.tv_retry);

        mPreviewLayout = findViewById(R.id.mv_preview_layout);

        mPreviewPager = findViewById(R.id.preview_view_pager);
        mPreviewMask = findViewById(R.id.preview_mask_view);
        // The activity listens for page changes, so swipes arrive in onPageSelected; touches go to
        // MainTouchListener.
        mPreviewAdapter = new PreviewAdapter(getApplicationContext());
        mPreviewPager.setAdapter(mPreviewAdapter);
        mPreviewPager.setOnPageChangeListener(this);
        mPreviewPager.setOnTouchListener(new MainTouchListener(this));

        mPlayIcon = findViewById(R.id.mv_play_icon_iv);
        mPlayIcon.setOnClickListener(this);

        mPauseIcon = findViewById(R.id.mv_panse_icon_iv);
        mPauseIcon.setOnClickListener(this);

        // The player uses the application context and reports to this activity through
        // MvPlayerCallback: onRenderStart, onError and onVideoReady.
        mPlayer = new MvPlayer(getApplicationContext());
        mPlayer.setCallback(this);

        mPreviousLayout = findViewById(R.id.rl_previous);
        mNextLayout = findViewById(R.id.rl_next);

        findViewById(R.id.setting_btn).setOnClickListener(this);

        mGiftBoxView = findViewById(R.id.gif_box_animation_view);
        mGiftBoxView.loop(true);
        mGiftBoxView.setImageAssetsFolder("show_giftbox_animation/images/");
        LottieComposition.Factory.fromAssetFileName(this, "show_giftbox_animation/data.json", new SecondLottieLoadedListener(this));
        mGiftBoxView.setOnClickListener(this);
        mMakeVideoView.setOnClickListener(this);
        mRetryView.setOnClickListener(this);
        mPreviousLayout.setOnClickListener(this);
        mNextLayout.setOnClickListener(this);
        mProgressDialog = new Dialog(this, R.style.Theme_dialog);
        mProgressDialog.setContentView(R.layout.camera_panel_progress);
        mProgressDialog.setCanceledOnTouchOutside(false);

        mTemplateRecyclerView = findViewById(R.id.mv_res_recyclerview);
        mTemplatesAdapter = new MvTemplatesAdapter(this);
        LinearLayoutManager layoutManager = new CenterLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ((SimpleItemAnimator) mTemplateRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mTemplateRecyclerView.setLayoutManager(layoutManager);
        mTemplateRecyclerView.setAdapter(mTemplatesAdapter);
        mTemplateRecyclerView.addOnScrollListener(mScrollListener);

        mTemplatesAdapter.setTemplateListener(mSelectListener);

        mTemplateRecyclerView.addItemDecoration(new ItemSpacingDecoration(this));


        mDirectoryRecyclerView = findViewById(R.id.rv_bg_directory);
        mDirectoryAdapter = new MvDirectoryAdapter(this);
        mDirectoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mDirectoryRecyclerView.setAdapter(mDirectoryAdapter);
        mDirectoryAdapter.setListener(new CateSelectListener(this));


        mLoadingView = findViewById(R.id.video_loading_view);
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.setCancelable(false);
        // Loads the loading GIF as a GifDrawable, which hideLoading and showLoading cast and start
        // or stop.
        Glide.with(getApplicationContext()).setDefaultRequestOptions(new RequestOptions()).asGif().load(R.drawable.gif_loading).into(mLoadingView);
    }

    /**
     * Moves one template right of the adapter's selection; switchTemplate handles moving into the
     * next group.
     */
    public void playNext() {
        switchTemplate(mTemplatesAdapter.getSelectedPosition() + 1);
        EventReporter.logEventWithReason(this, "home_slide_option", "option", "right");
    }

    public void playPrevious() {
        switchTemplate(mTemplatesAdapter.getSelectedPosition() - 1);
        EventReporter.logEventWithReason(this, "home_slide_option", "option", "left");
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in this order: rapid-click guard, dialog manager, ad
        // controller; the default back action runs only if none of them consume it.
        if (ClickGuard.isRapidClick()) {
            return;
        }

        if (mDialogManager.onBackPressed()) {
            return;
        }

        if (mAdController.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The click is reported to the dispatcher before the rapid-click guard, so filtered clicks
        // are reported too.
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/app/MainActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        if (ClickGuard.isRapidClick()) {
            return;
        }

        // Previous and next are taken relative to the selected position within the adapter's
        // current group, not within mTemplates.
        int current = mTemplatesAdapter.getSelectedPosition();

        switch (v.getId()) {
            case R.id.gif_box_animation_view:
                if (mGiftBoxView.getVisibility() == View.VISIBLE) {
                    // Only a visible gift box starts the gift video ad, with code 100; the
                    // reward-dialog path uses 101.
                    mAdController.showGiftVideoAd(this, 100, null, mLoadingDialog);
                    EventReporter.logEvent(getApplicationContext(), "home_gift_icon_click");
                }
                break;
            case R.id.rl_previous:
                --current;
                EventReporter.logEventWithReason(this, "home_slide_button", "option", "left");
                switchTemplate(current);
                break;
            case R.id.rl_next:
                ++current;
                EventReporter.logEventWithReason(this, "home_slide_button", "option", "right");
                switchTemplate(current);
                break;
            case R.id.make_video:
                if (mCurrentTemplate == null) {
                    Log.d(TAG, "currentTemplate is null");
                    return;
                }

                if (mAdController.hasAnyAdLoaded()) {
                    return;
                }

                // 展示广告
                AdController.getInstance().showMakeVideoAd(this, mMakeVideoRunnable, MvTemplateHelper.isVipTemplate(mCurrentTemplate));

                // The label is group name with spaces turned into underscores, then "_" and the
                // template name. For example, group "Love Story" with name "t1" gives
                // "Love_Story_t1"; a null group name gives "_t1".
                EventReporter.logEventWithReason(this, "home_makevideo_click", "mv_template_name", (mCurrentTemplate.getGroupName() != null
                        ? mCurrentTemplate.getGroupName().replace(" ", "_") : "") + "_" +
                        mCurrentTemplate.getName());
                break;
            case R.id.mv_panse_icon_iv:
                mPlayer.pause();
                mPauseIcon.setVisibility(View.GONE);
                mPlayIcon.setVisibility(View.VISIBLE);

                EventReporter.logEventWithReason(this, "home_play_click", "option", "stop");
                break;
            case R.id.mv_play_icon_iv:
                // Only the play icon is hidden; the pause icon stays as it was, which after a
                // pause tap is hidden.
                mPlayer.play();
                mPlayIcon.setVisibility(View.GONE);
                EventReporter.logEventWithReason(this, "home_play_click", "option", "play");
                break;
            case R.id.setting_btn:
                EventReporter.logEvent(this, "home_setting_click");
                Intent settingIntent = new Intent(this, SettingsActivity.class);
                startActivityForResult(settingIntent, 568);
                break;
            default:
                break;
        }
    }

    /**
     * Positions are within the adapter's current group. Below 0 moves to the previous group's last
     * item, unless already in the first group. At or past the item count it moves to the next
     * group's first item, unless already in the last group. Example: group B has 5 items and 4 is
     * selected; next gives 5 ≥ 5, so the following group is shown from index 0.
     */
    private void switchTemplate(int current) {
        if (mCurrentTemplate == null || mTemplates.size() == 0) {
            return;
        }
        if (current < 0) {
            String groupName = mTemplatesAdapter.getGroupName();
            String firstGroup = mGroups.get(0).getGroupName();
            if (groupName == null || firstGroup == null) {
                return;
            }
            if (groupName.equals(firstGroup)) {
                return;
            }
            mTemplatesAdapter.setGroup(findGroup(getPreviousGroupName(groupName)));
            current = mTemplatesAdapter.getItemCount() - 1;
        } else if (current >= mTemplatesAdapter.getItemCount()) {
            String groupName = mTemplatesAdapter.getGroupName();
            int lastIndex = mGroups.size() - 1;
            String lastGroupName;
            if (mGroups.get(lastIndex) != null) {
                lastGroupName = mGroups.get(lastIndex).getGroupName();
            } else {
                lastGroupName = null;
            }
            if (groupName == null || lastGroupName == null) {
                return;
            }
            if (groupName.equals(lastGroupName)) {
                return;
            }
            mTemplatesAdapter.setGroup(findGroup(getNextGroupName(groupName)));
            current = 0;
        }
        playTemplate(current);
    }

    /**
     * Nothing plays while a subscription is pending, permission is being requested, the activity
     * is paused or finishing, or the template is null.
     */
    private void playMv(MvTemplate mvTemplate, boolean isDingzhiTpl) {
        if (mWaitingSubscribe) {
            return;
        }

        if (mRequestingPermission) {
            // 权限请求中...
            return;
        }

        if (mvTemplate == null) {
            return;
        }

        if (mPaused) {
            return;
        }


        if (isFinishing()) {
            return;
        }
        // The same template (same id and group) is not restarted while the player is playing or
        // preparing it.
        if (mCurrentTemplate != null && mCurrentTemplate.getId() != null && mCurrentTemplate.getId().equals(mvTemplate.getId()) && mCurrentTemplate.getGroupName() != null && mCurrentTemplate.getGroupName().equals(mvTemplate.getGroupName())) {
            if (mPlayer.isPlaying() || mPlayer.isPreparing()) {
                return;
            }
        }
        // The template becomes current before its video URL is checked, so one without a URL is
        // still current even though nothing plays.
        mCurrentTemplate = mvTemplate;
        LogUtil.log(TAG, "xbbo::play mv. playing=" + (mPlayer != null && mPlayer.isPlaying()));
        if (mPlayer != null) {
            mPlayer.pause();
        }
        if (mvTemplate.getVideoResUrl() == null) {
            return;
        }
        String url = mvTemplate.getVideoResUrl();
        String colorName = AppConfig.getInstance().getString("color_name", "none");
        // Adds the stored color name to the URL only for the custom-template flag with a color
        // set; every call in this class passes false.
        if (isDingzhiTpl && !TextUtils.isEmpty(colorName) && !"none".equals(colorName)) {
            url += colorName;
        }

        // The path with the tracking query added is used as the cache key, as the player's URL,
        // and as the key in mPreparingIndexes.
        String videoPath = AppConfig.getInstance().appendTrackingQuery(this, url);
        // An uncached video needs the network; offline, the player stays paused and a toast
        // appears.
        if (!mPlayer.isCached(videoPath)) {
            if (!NetworkUtil.isNetworkConnected(this)) {
                ToastHelper.showToastRes(getApplicationContext(), R.string.mv_str_net_error);
                return;
            }
        }

        ClickUtil.isClickable(0L);
        LogUtil.log(TAG, "xbbo::play mv. template=" + mCurrentTemplate);
        int index = getTemplateIndex(mCurrentTemplate);
        // The page's video surface stays hidden until onVideoReady confirms this index is still
        // current.
        mPreviewAdapter.setItemVisibility(index, false);
        mPlayStartTime = System.currentTimeMillis();
        mPlayer.setVideoUrl(videoPath);
        LogUtil.log(TAG, "xbbo::setTextureProvider. index=" + index);
        mPlayer.setTextureProvider(mPreviewAdapter.getPlayerProvider(index));
        handler.removeCallbacks(mPreviewWaitRunnable);

        mPlayIcon.setVisibility(View.GONE);
        mPauseIcon.setVisibility(View.GONE);
        // The loading GIF is shown only for uncached videos and only when no ad is loaded.
        if (!mPlayer.isCached(videoPath) && !mAdController.hasAnyAdLoaded()) {
            showLoading();
        }

        // Records which page this path was prepared for; onVideoReady ignores paths not in the map
        // and stale indexes.
        mPreparingIndexes.put(videoPath, index);
    }

    /**
     * Searches the flat list for a template with the same id in the adapter's current group, not
     * the template's own group. Null inputs or no match return the existing mCurrentIndex.
     */
    private int getTemplateIndex(MvTemplate mvTemplate) {
        if (mvTemplate == null) {
            return mCurrentIndex;
        }
        String id = mvTemplate.getId();
        // 组name
        String currentGroupName = mTemplatesAdapter.getGroupName();
        if (id == null || currentGroupName == null) {
            return mCurrentIndex;
        }
        for (int i = 0; i < mTemplates.size(); ++i) {
            if (currentGroupName.equals(mTemplates.get(i).getGroupName())) {
                if (id.equals(mTemplates.get(i).getId())) {
                    return i;
                }
            }
        }
        return mCurrentIndex;
    }

    /**
     * Matches on both id and group, because ids alone can repeat across groups.
     */
    private MvTemplate findTemplate(List<MvTemplate> mvTemplates, String groupName, String resID) {
        if (TextUtils.isEmpty(groupName) || TextUtils.isEmpty(resID)) {
            return null;
        }
        for (MvTemplate mvTemplate : mvTemplates) {
            if (mvTemplate != null && resID.equals(mvTemplate.getId()) && groupName.equals(mvTemplate.getGroupName())) {
                return mvTemplate;
            }
        }

        return null;
    }

    /**
     * Matches by substring: the first template whose root path contains rootPath is returned.
     */
    MvTemplate findTemplateByPath(String rootPath, List<MvTemplate> mvTemplates) {
        if (TextUtils.isEmpty(rootPath)) {
            return null;
        }

        for (MvTemplate mvTemplate : mvTemplates) {
            if (mvTemplate != null && mvTemplate.getRootPath() != null) {
                String tempTemplateName = mvTemplate.getRootPath();
                if (tempTemplateName.contains(rootPath)) {
                    return mvTemplate;
                }
            }
        }

        return null;
    }

    private GroupBean findGroup(String entryName) {
        if (entryName == null) {
            return null;
        }

        for (GroupBean groupBean : mGroups) {
            if (groupBean == null) {
                continue;
            }

            if (entryName.equals(groupBean.getGroupName())) {
                return groupBean;
            }
        }
        return null;
    }

    // 查找模板所属的分组名
    private String findGroupName(MvTemplate mvTemplate) {
        if (mvTemplate == null) {
            return null;
        }

        for (GroupBean groupBean : mGroups) {
            for (CateBean cateBean : groupBean.getResourceList()) {
                if (groupBean.getGroupName().equals(mvTemplate.getGroupName())
                        && mvTemplate.getId().equals(String.valueOf(cateBean.getResId()))) {
                    return groupBean.getGroupName();
                }
            }
        }
        return null;
    }

    /**
     * Does nothing while mTemplates is empty. Otherwise the template adapter is pointed at the
     * template's group and selection, and the directory adapter gets every group.
     */
    final void updateAdapters(MvTemplate mvTemplate) {
        if (mTemplates.size() > 0) {
            if (mTemplatesAdapter != null) {
                mTemplatesAdapter.setGroup(findGroup(findGroupName(mvTemplate)));
                mTemplatesAdapter.selectTemplate(mvTemplate);
            }

            if (mDirectoryAdapter != null) {
                mDirectoryAdapter.updateData(mGroups);
            }
        }
    }

    @Override
    public void onGiftRewardClick() {
        mAdController.showGiftVideoAd(this, 101, null, null);
    }

    @Override
    public void onGuideCleared() {
        mAdController.showGiftView();
    }

    /**
     * Keeps the last matching index. Example: groups [A, B, C] and "B" gives "C", while "C" gives
     * "C" itself. An unmatched name leaves index 0 and gives the second group's name.
     */
    private String getNextGroupName(String menuGroup) {
        if (menuGroup == null) {
            return null;
        }

        int index = 0;
        for (int i = 0; i < mGroups.size(); i++) {
            if (menuGroup.equals(mGroups.get(i).getGroupName())) {
                index = i;
            }
        }

        index++;

        return index < mGroups.size() ? mGroups.get(index).getGroupName() : menuGroup;
    }

    /**
     * Stops at the first match. Example: groups [A, B, C] and "B" gives "A", while "A" gives "A".
     * An unmatched name gives -1, so the name itself is returned.
     */
    private String getPreviousGroupName(String menuGroup) {
        if (menuGroup == null) {
            return null;
        }

        int index = 0;
        for (int i = 0; i < mGroups.size(); i++) {
            if (menuGroup.equals(mGroups.get(i).getGroupName())) {
                index = i;
                break;
            }
        }

        index--;

        return index >= 0 ? mGroups.get(index).getGroupName() : menuGroup;
    }

    /**
     * Reads the selection and image count from the adapter and mCurrentTemplate; code 562 has no
     * branch in onActivityResult.
     */
    void startGallery(String rootPath) {
        Intent intent = new Intent(this, GalleryForMvActivity.class);
        intent.putExtra("key_from", "value_main_page");
        intent.putExtra("key_mv_entry_info", mTemplatesAdapter.getSelectedCate());
        intent.putExtra("key_mv_entry_info_group", mTemplatesAdapter.getGroup());
        intent.putExtra("static_element_count", mCurrentTemplate.getResImageNum());
        startActivityForResult(intent, 562);
    }

    private void showLocalTemplates(MvTemplate mvTemplate) {
        onTemplatesReady(mvTemplate, false);
    }

    /**
     * mCurrentIndex is set before setCurrentItem, so the onPageSelected that follows sees an equal
     * position and does not treat the jump as a next/previous swipe. Only VIP users past their
     * first run with no dialog showing autoplay from here.
     */
    void onTemplatesReady(MvTemplate mvTemplate, boolean resetAdapter) {
        updateAdapters(mvTemplate);
        int index = getTemplateIndex(mvTemplate);
        LogUtil.log(TAG, "xbbo::onTemplatesReady. template=" + mvTemplate + ", index=" + index);
        mPreviewAdapter.setTemplates(mTemplates);
        if (mCurrentIndex != index) {
            mCurrentIndex = index;
            mPreviewPager.setCurrentItem(index);
        }
        if (resetAdapter) {
            // Setting the same adapter again makes the pager rebuild its pages for the new list.
            mPreviewPager.setAdapter(mPreviewAdapter);
        }
        if (mAppConfig.isVip() && !mAppConfig.isFirstEnterApp() && !mDialogManager.isShowing()) {
            LogUtil.log(TAG, "xbbo::onTemplatesReady. autoPlay=" + mvTemplate);
            autoPlayDefaultTemplate(mvTemplate);
        }
    }

    @Override
    public void onRetryRequested() {
        // Repeats both network requests; here the resource level is requested on the calling
        // thread, not through the pool.
        requestResource();
        requestResourceInfo();
        // 请求后台资源等级
        ApiManager.getInstance().requestResourceLevel(getApplicationContext());
    }

    @Override
    public void onGuideShown() {
    }

    @Override
    public void onSubscribeClick() {
        EventReporter.logEvent(this, "home_Dialog_iap_click");
        // Request code 0: a RESULT_OK return opens the gallery for the current template.
        Intent subscribeIntent = new Intent(this, SubscribeActivity.class);
        subscribeIntent.putExtra("subscribe_template_suggest", "01c2b2e3-2ce5-4794-a287-0b8fcf6994be");
        subscribeIntent.putExtra("subscribe_from", "subscribe_from_make_video");
        startActivityForResult(subscribeIntent, 0);
    }

    @Override
    public void onNetworkErrorShown() {
    }

    @Override
    public void onFreeUnlockClicked() {
        EventReporter.logEvent(this, "home_Dialog_ads_click");
        // The gallery opens only through the reward callback. Afterwards the loading GIF is hidden
        // if no ad is still loading.
        mAdController.showUnlockVideoAdWithDialog(() -> startGallery(mCurrentTemplate.getRootPath()), mLoadingDialog);

        if (!mAdController.isAdLoading()) {
            hideLoading();
        }
    }

    @Override
    public void onUnlockDialogHidden(boolean confirmed) {
        if (confirmed) {
            mAdController.showGiftView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The flag is cleared whether or not the permission was granted; the guide view appears
        // only once templates exist.
        mRequestingPermission = false;
        if (mTemplates.size() > 0) {
            mDialogManager.showGuideView(mPreviewLayout);
        }
    }

    @Override
    public void onUnlockDialogShown() {
    }

    @Override
    public void onLoadingShown() {
    }

    public void onRewarded() {
    }

    // Taps on the preview are handled by its touch listener (MainTouchListener).
    @Override
    public void onTap() {
    }

    @Override
    public void onGiftHidden() {
        mGiftBoxView.setVisibility(View.GONE);
    }

    @Override
    public void onGiftBoxShown() {
        if (!mAppConfig.isVip()) {
            mGiftBoxView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRenderStart() {
        if (mCurrentTemplate != null) {
            playMv(mCurrentTemplate, false);
        }
    }

    @Override
    public void onError(int errorCode) {
        // The first error in a selection retries playback once. Later errors only hide the loading
        // GIF on the UI thread. Each error is logged with its code.
        if (!mHasRetried) {
            playMv(mCurrentTemplate, false);
            mHasRetried = true;
        } else {
            runOnUiThread(() -> hideLoading());
        }
        EventReporter.logEventWithReason(getApplicationContext(), "video_error", "video_error", "" + errorCode);
    }

    @Override
    public void onVideoReady(String videoPath) {
        // onDestroy sets handler to null, so a video that becomes ready after destruction is
        // stopped here.
        if (handler == null) {
            if (mPlayer != null) {
                mPlayer.pause();
                mPlayer.stop();
            }
            return;
        }
        Integer expectIndex = mPreparingIndexes.get(videoPath);
        if (expectIndex == null) {
            return;
        }
        LogUtil.log(TAG, "xbbo::onPrepared. mCurrent=" + mCurrentIndex + ", expect=" + expectIndex);
        if (expectIndex.intValue() != mCurrentIndex) {
            LogUtil.log(TAG, "xbbo::onPrepared. reject directly.");
            return;
        }
        // Re-checked after 200 ms because a swipe during that delay changes mCurrentIndex. If the
        // activity paused in the meantime, playback is stopped and the play icon shown instead of
        // the page.
        handler.postDelayed(() -> {
            if (expectIndex.intValue() != mCurrentIndex) {
                LogUtil.log(TAG, "xbbo::onPrepared. reject after post.");
                return;
            }
            mPreparingIndexes.remove(videoPath);
            hideLoading();
            mPreviewMask.setVisibility(View.GONE);
            if (mPaused) {
                mPlayer.pause();
                mPlayer.stop();
                mPauseIcon.setVisibility(View.GONE);
                mPlayIcon.setVisibility(View.VISIBLE);
            } else {
                LogUtil.log(TAG, "xbbo::onPrepared. showVideoView=" + mCurrentIndex);
                mPreviewAdapter.setItemVisibility(mCurrentIndex, true);
            }
        }, 200L);
        // Time from playMv to readiness; for example, a start at 1000 ms and readiness at 1750 ms
        // logs 750.
        long waitingTime = System.currentTimeMillis() - mPlayStartTime;
        EventReporter.logEventWithReason(getApplicationContext(), "home_template_waitingTime",
                "home_template_waitingTime", "" + waitingTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdController.onResume();

        MvThumbnailCache.getInstance(getApplicationContext()).resume();

        if (mAppConfig.isVip()) {
            mGiftBoxView.setVisibility(View.GONE);
        }

        // Cleared before selecting, since playMv refuses to play while paused.
        mPaused = false;
        EventReporter.logEvent(this, "home_onresume");
        PrefsUtil.putPref(this, "share_activity_already_finished", Boolean.valueOf(false));
        LogUtil.log(TAG, "xbbo::onResume. current=" + mCurrentTemplate);
        MvTemplate mvTemplate = mCurrentTemplate;
        if (mvTemplate == null) {
            mvTemplate = mTemplatesAdapter.getTemplate(mTemplatesAdapter.getSelectedPosition());
        }

        List<MvTemplate> templates = mTemplates;
        if (mvTemplate != null && templates.size() > 0) {
            // A reload replaces mTemplates with new objects, so an old instance is looked up by
            // group and id. If that fails, the first template is used.
            if (templates.indexOf(mvTemplate) < 0) {
                mvTemplate = findTemplate(templates, mvTemplate.getGroupName(), mvTemplate.getId());
                if (mvTemplate == null) {
                    mvTemplate = templates.get(0);
                } else {
                    LogUtil.log(TAG, "xbbo::onResume. crash should be resolved!");
                }
            }
        }

        LogUtil.log(TAG, "xbbo::onResume. after=" + mvTemplate);
        // With a dialog showing, nothing is selected here; onNetworkErrorHidden handles playback
        // when the dialog closes.
        if (!mDialogManager.isShowing()) {
            selectTemplate(mvTemplate);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdController.pause();
        MvThumbnailCache.getInstance(getApplicationContext()).pause();

        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            mPlayer.stop();

            // Hides the video surface so the page shows its still state; mPaused then makes a late
            // onVideoReady stop the player.
            mPreviewAdapter.setItemVisibility(mCurrentIndex, false);
        }

        mPaused = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (mTemplatesAdapter != null) {
            mTemplatesAdapter.pause();
        }

        AppConfig.getInstance().putBoolean("sp_key_first_mv", false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        mAdController.release();
        mDialogManager.reset();

        // 释放内购实例
        SubscribeManager.getInstance().release();

        if (handler != null) {
            // Drops pending ready/refresh callbacks and sets handler to null, which onVideoReady
            // checks.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        MvThumbnailCache.getInstance(getApplicationContext()).clear();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNetworkErrorHidden() {
        // Plays the current template, found again by group and id when the list was replaced, or
        // the first template.
        if (mTemplates.size() > 0) {
            MvTemplate tempTemplate = mCurrentTemplate;
            if (tempTemplate != null && mTemplates.indexOf(tempTemplate) < 0) {
                tempTemplate = findTemplate(mTemplates, tempTemplate.getGroupName(), tempTemplate.getId());
            }
            autoPlayDefaultTemplate(tempTemplate == null ? mTemplates.get(0) : tempTemplate);
        }

        // A subscription deferred in onCreate opens now, unless its page is already on top.
        // Otherwise, with storage permission held, the guide and gift view are shown.
        if (mWaitingSubscribe) {
            if (!ActivityLifecycleTracker.isTopActivity("SubscribeActivity")) {
                mWaitingSubscribe = false;
                startSubscribe();
            }
        } else {
            if (hasStoragePermission()) {
                if (mTemplates != null && mTemplates.size() > 0) {
                    mDialogManager.showGuideView(mPreviewLayout);
                }

                // 检测广告是否可以展示，如果可以展示直接展示
                mAdController.showGiftView();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any move to a higher page counts as one step right, and any move to a lower page as one
        // step left, whatever the distance. Equal positions come from programmatic syncs that
        // already set mCurrentIndex.
        if (position > mCurrentIndex) {
            mCurrentIndex = position;
            playNext();
        } else if (position < mCurrentIndex) {
            mCurrentIndex = position;
            playPrevious();
        } else if (position == mCurrentIndex) {
            refreshCurrentPage();
        }
    }

    private void refreshCurrentPage() {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    void selectTemplate(MvTemplate currentTemplate) {
        // 滚动到中间
        mTemplateRecyclerView.getLayoutManager().smoothScrollToPosition(mTemplateRecyclerView, new RecyclerView.State(), mTemplatesAdapter.getSelectedPosition());
        if (currentTemplate == null) {
            Log.d(TAG, "onSelect template is null");
            return;
        }

        hideLoading();
        mDirectoryAdapter.setSelectedGroup(mTemplatesAdapter.getGroupName());
        int index = getTemplateIndex(currentTemplate);
        // mCurrentIndex is updated before moving the pager, so the page-selected callback takes
        // the equal-position branch.
        if (mCurrentIndex != index) {
            mCurrentIndex = index;
            mPreviewPager.setCurrentItem(index);
        }

        updateSwitchButtons(currentTemplate);
        Log.d(TAG, "onSelect " + currentTemplate.getRootPath());
        mHasRetried = false;
        playMv(currentTemplate, false);
    }

    void autoPlayDefaultTemplate(MvTemplate currentTemplate) {
        if (currentTemplate != null) {
            LogUtil.log(TAG, "xbbo::autoPlayDefaultTemplate. mvTemplate=" + currentTemplate);
            selectTemplate(currentTemplate);
        }
    }

    private void updateSwitchButtons(MvTemplate currentTemplate) {
        mPreviousLayout.setVisibility(View.VISIBLE);
        mNextLayout.setVisibility(View.VISIBLE);
        if (getBoundaryState(currentTemplate) == -1) {
            mPreviousLayout.setVisibility(View.GONE);
        } else if (getBoundaryState(currentTemplate) == 1) {
            mNextLayout.setVisibility(View.GONE);
        }
    }

    // 返回 1 表示最后一个模板，-1 表示第一个模板，否则返回 0
    private int getBoundaryState(MvTemplate currentTemplate) {
        if (mTemplatesAdapter.getSelectedPosition() == mTemplatesAdapter.getItemCount() - 1) {
            String currentGroupName = mTemplatesAdapter.getGroupName();
            if (currentGroupName.equals(mGroups.get(mGroups.size() - 1).getGroupName())) {
                return 1;
            }
        }

        if (mTemplatesAdapter.getSelectedPosition() == 0) {
            String groupName = mTemplatesAdapter.getGroupName();
            if (!TextUtils.isEmpty(groupName) && groupName.equals(mGroups.get(0).getGroupName())) {
                return -1;
            }
        }

        return 0;

    }

    private void playTemplate(int index) {
        // Non-VIP switches count toward interstitials before the template is selected.
        if (!mAppConfig.isVip()) {
            increaseAdsCount();
        }

        MvTemplate mvTemplate = mTemplatesAdapter.getTemplate(index);
        LogUtil.log(TAG, "xbbo::playTemplate index=" + index + ", template=" + mvTemplate);
        mTemplatesAdapter.setSelectedPosition(index);
        HashMap<String, String> map = new HashMap<>(2);
        map.put("template_name", mvTemplate.getName());
        // tinyType 1 is reported as a normal template; any other value as a VIP template.
        if (mvTemplate.getTinyType() == 1) {
            map.put("template_type", "template");
        } else {
            map.put("template_type", "viptemplate");
        }

        EventReporter.logEvent(this, "home_template", map);
        Log.d(TAG, "mv res is downloaded");
        selectTemplate(mvTemplate);
    }

    /**
     * Field initializers run when the activity is constructed, so these are set before initViews
     * uses them even though they are declared here.
     */
    private final RecyclerView.OnScrollListener mScrollListener = new MainScrollListener(this);

    private final MvTemplatesAdapter.MvTemplateSelectListener mSelectListener = new MvTemplateClickListener(this);

    private final HashMap<String, Integer> mPreparingIndexes = new HashMap<>();

    /**
     * playMv cancels any pending run of this task each time it starts a preparation.
     */
    final Runnable mPreviewWaitRunnable = new HideViewTask(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "MainActivity onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode);
        // Code 0 (subscription from the dialog): RESULT_OK opens the gallery and hides the gift
        // box for VIP users; any other result shows the gift view instead.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                startGallery(mCurrentTemplate.getRootPath());
                if (mAppConfig.isVip()) {
                    mGiftBoxView.setVisibility(View.GONE);
                }
            } else {
                mAdController.showGiftView();
            }
        } else if (requestCode == GOTO_SUBSCRIBE) {
            // Returning from the launch subscription page continues the launch through
            // checkLaunchState. The interstitial then shows if subscription state is 0 or the main
            // interstitial has not been shown.
            checkLaunchState();
            if (mSubscribeState == 0 || !mAdController.isMainInterstitialShown()) {
                AdController.getInstance().showMainInterstitialAdSimple(this);
            }
        }

    }

}
