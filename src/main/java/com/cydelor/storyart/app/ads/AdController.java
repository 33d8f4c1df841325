/*
 * Runs the app's ad slots from one lazily created controller: interstitial slots, a rewarded video
 * slot and two banner slots. Each show method first checks that init has run, the user is not VIP
 * and the slot's remote flag is on; it shows a loaded ad behind a loading dialog, or else runs the
 * caller's callback at once and starts a load so a later request can succeed. Per-slot listener
 * objects get the load and show events and call back into the package-private load, callback and
 * dismiss methods. Callers must call init before anything loads, and release resets the shared
 * state.
 */
package com.cydelor.storyart.app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.app.ActivityLifecycleTracker;
import com.cydelor.storyart.app.dialog.MainPageDialogManager;
import com.cydelor.storyart.app.giftbox.InterstitialGiftBox;
import com.cydelor.storyart.common.ads.AdConstants;
import com.cydelor.storyart.common.ads.BannerAdManager;
import com.cydelor.storyart.common.ads.InterstitialAdManager;
import com.cydelor.storyart.common.ads.RewardAdManager;
import com.cydelor.storyart.common.ads.impl.InterstitialAdCache;
import com.cydelor.storyart.common.ads.impl.RewardVideoCache;
import com.cydelor.storyart.dialog.LoadingDialog;
import com.cydelor.storyart.media.RemoteConfigManager;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.store.SubscribeActivity;

/**
 * 全局广告统一管理，初始化广告，并统一获取广告
 */
public class AdController implements InterstitialGiftBox.GiftBoxListener {
    private static final String TAG = "AdController";
    static AdController instance = null;

    /**
     * Managers are fetched once at construction; release uses them but does not clear these
     * references.
     */
    InterstitialAdManager fullScreenAdManager = InterstitialAdManager.getInstance();
    RewardAdManager rewardedAdManager = RewardAdManager.getInstance();
    BannerAdManager bannerAdManager = BannerAdManager.getInstance();

    AppConfig adConfig = AppConfig.getInstance();
    /**
     * Supplied by init; showGiftView posts to it and pause removes from it, so before init it is
     * null.
     */
    Handler handler = null;

    private Activity homeActivity;
    /**
     * Kept with homeActivity until dismissHomePageAd runs, so the home ad listener can finish the
     * flow after the ad closes.
     */
    private Runnable homeCallback;
    private Runnable makeVideoCallback;

    Activity currentActivity;
    Context appContext;
    private boolean initialized = false;
    /**
     * Both remote flags start true and are restored to true by release; while false, loads and
     * shows for that slot are skipped.
     */
    boolean homePageRemoteEnabled = true;
    boolean makeVideoRemoteEnabled = true;
    /**
     * 插屏广告展示的间隔次数
     */
    int interstitialFreq = 4;

    /**
     * Used with interstitialFreq in shouldShowInterstitial; a zero in either value turns the main
     * interstitial off.
     */
    int interstitialIndex = 2;
    /**
     * Number of days after the tag time during which unlock ads count as unavailable; zero or
     * below (the default -1) turns the window off.
     */
    int unavailableDays = -1;

    Runnable dialogCallback;
    boolean mainInterstitialShown = false;

    /**
     * Set when a rewarded video was requested but not yet loaded; isAdLoading reports it.
     */
    boolean pendingUnlockVideo = false;
    private boolean isVipResource = false;
    private boolean mainInterstitialShowing = false;
    int activeCount = 0;
    boolean dialogAdShown = false;

    boolean giftVideoRequested = false;
    boolean interstitialDisplayed = false;
    /**
     * Created once so that pause can remove the same instance that showGiftView posted.
     */
    private Runnable delayedGiftRunnable = new GiftBoxShowRunnable(this);

    private InterstitialAdCache.InterstitialAdCallback interstitialListener = new MainInterstitialAdListener(this);

    /**
     * Reset to zero just before a fresh load attempt starts.
     */
    int adRetryCount = 0;

    private RewardVideoCache.RewardVideoCallback unlockVideoListener = new UnlockVideoAdListener(this);

    private InterstitialAdCache.InterstitialAdCallback homePageListener = new HomePageAdListener(this);

    private InterstitialAdCache.InterstitialAdCallback makeVideoListener = new MakeVideoAdListener(this);

    private RewardVideoCache.RewardVideoCallback giftVideoListener = new GiftBoxVideoAdListener(this);

    private final BannerAdManager.BannerStateListener saveDialogListener = new SaveBannerAdListener(this);
    LoadingDialog giftDialog;

    AdListener2 adListener;

    int giftSource;

    ViewGroup saveDialogContainer;

    Runnable mainInterstitialCallback;

    LoadingDialog unlockDialog;

    public boolean isAdDisabled() {
        return false;
    }

    public boolean isAdUnavailableArea() {
        String country = adConfig.getCountry2();
        String language = adConfig.getLanguage();
        Log.e(TAG, "CountryCode: " + country + ", Language: " + language);
        return false;
    }

    /**
     * Despite the name, this is true only while one of four interstitial slots reports it is
     * showing, or interstitialDisplayed is set.
     */
    public boolean hasAnyAdLoaded() {
        return fullScreenAdManager.isShowing(AdConstants.slotIdSecond) || fullScreenAdManager.isShowing(691) || fullScreenAdManager.isShowing(694) || fullScreenAdManager.isShowing(AdConstants.slotIdThird) || interstitialDisplayed;
    }

    /**
     * A back press is taken while a full-screen ad shows.
     */
    public boolean handleBackPressed() {
        return hasAnyAdLoaded();
    }

    public boolean isAdLoading() {
        return pendingUnlockVideo;
    }

    /**
     * The home page is leaving the screen: the delayed gift box is not shown over another page.
     */
    public void pause() {
        if (handler != null) {
            handler.removeCallbacks(delayedGiftRunnable);
        }
    }

    public boolean isMainInterstitialLoaded() {
        return fullScreenAdManager.isLoaded(AdConstants.slotIdSecond);
    }

    public boolean isMainInterstitialShown() {
        return mainInterstitialShown;
    }

    /**
     * Only unpaid users inside a positive day window are blocked; VIP or paid users and a window
     * of zero or less always get false.
     */
    public boolean isUnlockAdUnavailable() {
        if (!adConfig.isUnpaidUser()) {
            return false;
        }

        if (unavailableDays <= 0) {
            return false;
        }

        long currentTime = System.currentTimeMillis();
        long addTagTime = adConfig.getAddTagTime();
        // The 24L makes the product long so large day counts do not overflow int; for 3 days the
        // window is 259,200,000 ms, and a tag time in the future gives false.
        if (currentTime > addTagTime && currentTime - addTagTime < (unavailableDays * 24L * 60 * 60 * 1000)) {
            return true;
        }
        return false;
    }

    public boolean isUnlockVideoLoaded() {
        return rewardedAdManager.isRewardLoaded(AdConstants.slotIdFirst);
    }

    public boolean isVipResource() {
        return isVipResource;
    }

    public boolean isMainInterstitialShowing() {
        return mainInterstitialShowing;
    }

    /**
     * Drops the current save-dialog banner and empties the container it was put in, then loads a
     * new banner so the next save dialog has one ready.
     */
    public void releaseSaveDialogAd() {
        bannerAdManager.destroyBanner(711);
        if (saveDialogContainer != null) {
            saveDialogContainer.removeAllViews();
            saveDialogContainer = null;
        }

        loadSaveDialogBannerAd();
    }

    public void onAdFlowEnd() {

    }

    /**
     * A user who became VIP while away has the gift entry hidden on return.
     */
    public void onResume() {
        Log.e(TAG, "resume mConfig.isVipAds() = " + adConfig.isVip());
        if (adConfig.isVip()) {
            MainPageDialogManager.getInstance().hideGiftView();
        }
    }

    public void showGiftView() {
        // All four checks must pass; on failure nothing is posted and the reasons are only logged.
        if (!initialized || adConfig.isVip() || !isUnlockVideoLoaded() || isUnlockAdUnavailable()) {
            Log.d(TAG, "showGiftView failed, mInitialized = " + initialized + ", mConfig.isVipAds() = " + adConfig.isVip() + ", isUnlockVideoAdLoaded = " + isUnlockVideoLoaded() + ", isUnlockAdUnavailable = " + isUnlockAdUnavailable());
        } else {
            Log.d(TAG, "showGiftView and send delay message.");
            // The gift box appears after 10 seconds unless pause removes the post first.
            handler.postDelayed(delayedGiftRunnable, 10000L);
        }
    }

    private void loadSaveDialogBannerAd() {
        if (!initialized || adConfig.isVip()) {
            Log.d(TAG, "loadSaveDialogBannerAd error : mInitialized = " + initialized + ", mConfig.isVipAds() = " + adConfig.isVip());
        } else {
            Log.d(TAG, "start load save dialog banner AD.");
            bannerAdManager.setListener(711, saveDialogListener);
            bannerAdManager.loadBanner(currentActivity, 711);
        }
    }

    /**
     * Load methods do nothing before init or for VIP users, which also stops listener-driven
     * reloads after release.
     */
    final void loadUnlockVideoAd() {
        if (!initialized || adConfig.isVip()) {
            Log.d(TAG, "loadUnlockVideoAd error : mInitialized = " + initialized + ", mConfig.isVipAds() = " + adConfig.isVip());
        } else {
            Log.d(TAG, "start load UNLOCK_VIDEO_AD.");
            rewardedAdManager.loadRewardAd(currentActivity, AdConstants.slotIdFirst, unlockVideoListener);
        }
    }

    /**
     * Cleared after running so each make-video request runs its callback at most once.
     */
    final void runMakeVideoCallback() {
        if (makeVideoCallback != null) {
            makeVideoCallback.run();
        }
        makeVideoCallback = null;
    }

    final void dismissHomePageAd() {
        // 没有回调时直接关闭页面，否则执行回调
        if(homeCallback == null && homeActivity != null && !homeActivity.isFinishing()) {
            homeActivity.finish();
            Log.d(TAG, "Finish activity " + homeActivity);
        }

        if (homeCallback != null && homeActivity != null && !homeActivity.isFinishing()) {
            homeCallback.run();
            Log.d(TAG, "Finish runnable.");
        }

        // Both are cleared so a late listener event cannot finish or run them a second time.
        homeActivity = null;
        homeCallback = null;
    }

    final boolean isMainActivityAlive() {
        // Looks up the live main activity through the lifecycle tracker; it counts as alive only
        // if it exists, is not finishing and still has a window.
        Activity mainActivity = ActivityLifecycleTracker.findActivity("MainActivity");
        return mainActivity != null && !mainActivity.isFinishing() && mainActivity.getWindow() != null;
    }

    private void loadBannerAd() {
        if (!initialized || adConfig.isVip()) {
            Log.d(TAG, "loadBannerAd error : mInitialized = " + initialized + ", mConfig.isVipAds() = " + adConfig.isVip());
        } else {
            Log.d(TAG, "start load GALLERYACT_TOP_BANNER.");
            bannerAdManager.loadBanner(currentActivity, 693);
        }
    }

    final void loadGiftVideoAd() {
        if (!initialized || adConfig.isVip()) {
            Log.d(TAG, "loadGiftVideoAd error : mInitialized = " + initialized + ", mConfig.isVipAds() = " + adConfig.isVip());
        } else {
            Log.d(TAG, "start load GIFTBOX_VIDEO_ADS.");
            rewardedAdManager.loadRewardAd(currentActivity, 696, giftVideoListener);
        }
    }

    final void loadHomePageAd() {
        // The home page slot also needs its remote flag, unlike the main interstitial load.
        if (!initialized || adConfig.isVip() || !homePageRemoteEnabled) {
            Log.d(TAG, "loadHomePageAd error : mInitialized = " + initialized + ", mConfig.isVipAds() = " + adConfig.isVip() + ", mHomePageRemoteConfig = " + homePageRemoteEnabled);
        } else {
            Log.d(TAG, "start load HOME_PAGE_ADS.");
            fullScreenAdManager.loadInterstitial(currentActivity, 691, homePageListener);
        }
    }

    final void loadMakeVideoAd() {
        if (!initialized || adConfig.isVip() || !makeVideoRemoteEnabled) {
            Log.d(TAG, "loadMakeVideoAd error : mInitialized = " + initialized + ", mConfig.isVipAds() = " + adConfig.isVip() + ", mMakeVideoRemoteConfig = " + makeVideoRemoteEnabled);
        } else {
            Log.d(TAG, "start load MAKE_VIDEO_ADS.");
            fullScreenAdManager.loadInterstitial(currentActivity, 694, makeVideoListener);
        }
    }

    final void loadMainInterstitialAd() {
        if (!initialized || adConfig.isVip()) {
            Log.d(TAG, "loadMainInterstitialAd error : mInitialized = " + initialized + ", mConfig.isVipAds() = " + adConfig.isVip());
        } else {
            Log.d(TAG, "start load MAIN_INTERSTITIAL_AD.");
            fullScreenAdManager.loadInterstitial(currentActivity, AdConstants.slotIdSecond, interstitialListener);
        }
    }

    private AdController() {

    }

    /**
     * Created on first use; after release clears the field, the next call builds a new controller
     * with default field values.
     */
    public static AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    /**
     * Frees the interstitial, rewarded and banner slots, hides the gift entry, then resets flags
     * so a new init starts clean.
     */
    public void release() {
        if (fullScreenAdManager != null) {
            fullScreenAdManager.release(691);
            fullScreenAdManager.release(694);
            fullScreenAdManager.release(AdConstants.slotIdSecond);
        }

        if (rewardedAdManager != null) {
            rewardedAdManager.destroyRewardVideo(AdConstants.slotIdFirst);
        }

        if (bannerAdManager != null) {
            bannerAdManager.destroyBanner(693);
            bannerAdManager.destroyBanner(711);
        }

        MainPageDialogManager.getInstance().hideGiftView();

        instance = null;
        currentActivity = null;

        homePageRemoteEnabled = true;
        makeVideoRemoteEnabled = true;
        initialized = false;
        activeCount = 0;
        mainInterstitialShown = false;
    }

    /**
     * True while the counter is above zero; decrementActiveCount lowers it and release sets it
     * back to zero.
     */
    public boolean isActive() {
        return activeCount > 0;
    }

    public void decrementActiveCount() {
        activeCount--;
    }

    public void showUnlockVideoAd(Activity activity, Runnable callback) {
        // Stored even when the checks fail, so the callback stays set for the rewarded listener.
        dialogCallback = callback;
        if (!initialized || adConfig.isVip()) {
            Log.d(TAG, "showUnlockVideoAd error : mInitialized = " + initialized + ", mConfig.isVipAds() = " + adConfig.isVip());
        } else {
            // If the video is ready it shows now and events are logged; if not, the dialog stays
            // up and pendingUnlockVideo marks that a show is waiting on the load.
            if (rewardedAdManager.isRewardLoaded(AdConstants.slotIdFirst)) {
                rewardedAdManager.showRewardVideo(activity, AdConstants.slotIdFirst);
                EventReporter.logEvent(appContext, "home_Dialog_ads_onresume");
                AppsFlyerLib.getInstance().trackEvent(appContext, "ad_show", null);
                Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"));
            } else {
                pendingUnlockVideo = true;
                if (unlockDialog != null && !unlockDialog.isShowing()) {
                    unlockDialog.show();
                }
                adRetryCount = 0;
                loadUnlockVideoAd();
            }
        }
    }

    public void showMainInterstitialAd(Activity activity, Runnable runnable) {
        mainInterstitialCallback = runnable;

        // Any failed check runs the callback at once, so the caller's flow goes on without an ad;
        // after one show, isMainInterstitialShown blocks more until release.
        if (!initialized || adConfig.isVip() || interstitialFreq == 0 || interstitialIndex == 0 || isMainInterstitialShown()) {
            Log.d(TAG, "showMainInterstitialAd error : mInitialized = " + initialized + ", mConfig.isVipAds() = " + adConfig.isVip() + ", mInterstitialFreq = " + interstitialFreq + ", mInterstitialIndex = " + interstitialIndex + ", isMainInterstitialAdShow = " + isMainInterstitialShown());
            if (mainInterstitialCallback != null) {
                mainInterstitialCallback.run();
                mainInterstitialCallback = null;
            }
        } else {
            // Both flags are set before the loading dialog, whose runnable shows the ad, so a
            // second call in between is blocked.
            if (isMainInterstitialLoaded()) {
                mainInterstitialShown = true;
                mainInterstitialShowing = true;
                com.cydelor.storyart.media.LoadingDialog.showLoadingDialog(activity, new HomeAdResumeRunnable(this, activity), handler);
            } else {
                // The callback runs before the load starts, so this request goes on without an ad
                // and only a later request can show it.
                if (mainInterstitialCallback != null) {
                    mainInterstitialCallback.run();
                    mainInterstitialCallback = null;
                }
                loadMainInterstitialAd();
            }
        }
    }

    public void init(Activity activity, Handler handler) {
        // Set even when already initialized, so later loads and shows use the newest activity.
        currentActivity = activity;
        if (initialized) {
            Log.d(TAG, "Already initialized and return.");
        } else {
            // isAdUnavailableArea only logs the country and language and returns false, so this
            // early return is not taken.
            if (isAdUnavailableArea()) {
                Log.d(TAG, "init failed this is AD unavailable area.");
                return;
            }

            if (currentActivity != null) {
                appContext = currentActivity.getApplicationContext();
            }

            this.handler = handler;
            if (instance == null) {
                instance = new AdController();
            }

            initialized = true;

            adRetryCount = 0;
            // Listeners are registered on the three interstitial slots before the first loads
            // start, so early load events reach this controller.
            fullScreenAdManager.setListener(691, homePageListener);
            fullScreenAdManager.setListener(694, makeVideoListener);
            fullScreenAdManager.setListener(AdConstants.slotIdSecond, interstitialListener);

            if (instance != null) {
                instance.loadMainInterstitialAd();
                instance.loadBannerAd();
                instance.loadSaveDialogBannerAd();
                instance.loadUnlockVideoAd();
            }

            // The fetched config goes to AdConfigCallback along with this controller.
            RemoteConfigManager configManager = RemoteConfigManager.getInstance();
            configManager.fetch(appContext, new AdConfigCallback(this, configManager));
        }
    }

    public void showMainInterstitialAdSimple(Activity activity) {
        showMainInterstitialAd(activity, null);
    }

    /**
     * True when count mod interstitialFreq equals interstitialIndex; with freq 4 and index 2,
     * counts 2, 6 and 10 match and 4 does not. An index at or above the frequency never matches.
     */
    public boolean shouldShowInterstitial(int count) {
        if (!adConfig.isVip() && interstitialFreq != 0 && interstitialIndex != 0 && count > 0 && ((count % interstitialFreq) - interstitialIndex) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The dialog is kept for later calls too, and the ad shows over the activity given to init.
     */
    public void showUnlockVideoAdWithDialog(Runnable callback, LoadingDialog dialog) {
        unlockDialog = dialog;
        showUnlockVideoAd(currentActivity, callback);
    }

    public void showHomePageAd(Activity activity, Runnable runnable) {
        homeActivity = activity;
        homeCallback = runnable;

        if (!initialized || adConfig.isVip() || !homePageRemoteEnabled) {
            Log.d(TAG, "showHomePageAd error : mInitialized = " + initialized + ", mConfig.isVipAds() = " + adConfig.isVip() + ", mHomePageRemoteConfig = " + homePageRemoteEnabled);
            // Even when blocked, dismissHomePageAd still finishes the activity or runs the
            // callback, so leaving the page is never held up.
            dismissHomePageAd();
        } else {
            if (fullScreenAdManager.isLoaded(691)) {
                Log.d(TAG, "Home page ad loaded.");
                com.cydelor.storyart.media.LoadingDialog.showLoadingDialog(activity, new HomePageAdRunnable(this, activity), handler);
                EventReporter.logEvent(appContext, "back_home_ads_onresume");
                AppsFlyerLib.getInstance().trackEvent(appContext, "ad_show", null);
                Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"));
            } else {
                // Not loaded: the page is dismissed without an ad and a load starts for next time.
                dismissHomePageAd();
                loadHomePageAd();
            }
        }
    }

    public void showMakeVideoAd(Activity activity, Runnable runnable, boolean isVipResource) {

        makeVideoCallback = runnable;

        // VIP resources skip the ad; every branch that does not show an ad runs the callback once.
        if (initialized && !adConfig.isVip() && makeVideoRemoteEnabled && !isVipResource) {
            if (fullScreenAdManager.isLoaded(694)) {
                com.cydelor.storyart.media.LoadingDialog.showLoadingDialog(activity, new MakeVideoAdRunnable( this, activity), handler);
                EventReporter.logEvent(appContext, "makevideo_ads_onresume");
                AppsFlyerLib.getInstance().trackEvent(appContext, "ad_show", null);
                Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"));
            } else {
                runMakeVideoCallback();
                loadMakeVideoAd();
            }
        } else {
            Log.d(TAG, "showMakeVideoAd error : mInitialized = " + initialized + ", mConfig.isVipAds() = " + adConfig.isVip() + ", mMakeVideoRemoteConfig = " + makeVideoRemoteEnabled + ", isVipResource = " + isVipResource);
            runMakeVideoCallback();
        }
    }

    /**
     * Null arguments keep the listener and dialog from earlier calls rather than clearing them.
     */
    public void showGiftVideoAd(Activity activity, int source, AdListener2 listener, LoadingDialog dialog) {
        if (listener != null) {
            adListener = listener;
        }

        if (dialog != null) {
            giftDialog = dialog;
        }

        giftVideoRequested = true;
        giftSource = source;

        // Uses the same rewarded slot as the unlock video; source 100 adds one more event.
        if (rewardedAdManager.isRewardLoaded(AdConstants.slotIdFirst)) {
            Log.d(TAG, "showGiftVideoAD.");
            rewardedAdManager.showRewardVideo(activity, AdConstants.slotIdFirst);
            EventReporter.logEvent(appContext, "giftbox_dialog_ads_click");
            AppsFlyerLib.getInstance().trackEvent(appContext, "ad_show", null);
            Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"));
            if (giftSource == 100) {
                EventReporter.logEvent(appContext, "home_gift_icon_onresume");
            }
        } else {
            Log.d(TAG, "showGiftVideoAD failed beacause AD is not loaded, load it again.");
            pendingUnlockVideo = true;
            // The gift dialog is preferred; the unlock dialog is shown only when no gift dialog
            // has ever been given.
            if (giftDialog != null) {
                if (!giftDialog.isShowing()) {
                    giftDialog.show();
                }
            } else if (unlockDialog != null && !unlockDialog.isShowing()) {
                unlockDialog.show();
            }

            loadUnlockVideoAd();
        }
    }

    public void showSaveDialogAd(ViewGroup container, AdListener2 listener) {
        if (!initialized || adConfig.isVip()) {
            Log.d(TAG, "showSaveDialogAd failed, mInitialized = " + initialized + ", mConfig.isVipAds() = " + adConfig.isVip());
        } else {
            adListener = listener;

            // Both checks are needed because a loaded flag alone does not ensure a view is there.
            if (bannerAdManager.isLoaded(711) && bannerAdManager.getBannerView(711) != null) {
                container.removeAllViews();
                // An Android view can have only one parent, so it is added only when it is not
                // attached elsewhere; the ready event and add happen only in that case.
                if (bannerAdManager.getBannerView(711).getParent() == null) {
                    Log.d(TAG, "showSaveDialogAd.");
                    if (adListener != null) {
                        adListener.onAdReady();
                    }
                    container.addView(bannerAdManager.getBannerView(711));
                }

                EventReporter.logEvent(appContext, "save_banner_ads");
                AppsFlyerLib.getInstance().trackEvent(appContext, "save_banner_ads", null);
                Adjust.trackEvent(new AdjustEvent("save_banner_ads"));
            } else {
                Log.d(TAG, "Save dialog ad is not loaded and load it again.");
                bannerAdManager.destroyBanner(711);
                // The container is kept so releaseSaveDialogAd can empty it later.
                saveDialogContainer = container;
                loadSaveDialogBannerAd();
            }
        }
    }

    /**
     * A null source keeps the earlier value, which openSubscribePage reads.
     */
    public void setDiscountSource(boolean isVipResource, String source) {
        this.isVipResource = isVipResource;
        if (source != null) {
            discountSource = source;
        }
    }

    private String discountSource;

    @Override
    public void onRewardClick() {
        showGiftVideoAd(currentActivity, 102, null, null);
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Does nothing for a null context; FLAG_ACTIVITY_NEW_TASK lets a non-activity context start
     * the page.
     */
    public void openSubscribePage(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, SubscribeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("subscribe_from", "subscribe_from_ad_notification");
        intent.putExtra("open_discount_page", true);
        // The constant goes first so a null discountSource gives false instead of throwing.
        intent.putExtra("discount_type_off_page", "offPage".equals(discountSource));
        context.startActivity(intent);
    }
}
