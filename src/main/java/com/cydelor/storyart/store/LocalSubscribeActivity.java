/*
 * Shows a subscription paywall whose layout, default plan and texts depend on the subscribe_from
 * intent extra and on the IAP config flag, and sells plans through the GooglePayManager singleton,
 * to which the activity listens. onCreate inflates one of four content stubs, wires the views,
 * reads the terms and privacy links from an asset JSON, prepares the guide video and starts
 * billing init. The billing callbacks then take over: onInitFinished starts the SKU detail query,
 * onPurchasesQueried caches owned purchases per order type and grants VIP flags, and
 * onPurchaseFinished reports analytics and revenue. selectedSku, set by selectPlan, is the shared
 * state read when the confirm button starts a purchase and again when its result is labelled.
 */
package com.cydelor.storyart.store;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AppsFlyerLib;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;
import com.google.firebase.messaging.FirebaseMessaging;
import com.cydelor.common.eventcollector.auto.data.util.OrderTokenizer;
import com.cydelor.common.utils.ClickGuard;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.common.utils.ToastUtils;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.app.MainActivity;
import com.cydelor.storyart.app.MvNetWorkImp;
import com.cydelor.storyart.app.ads.AdController;
import com.cydelor.storyart.billing.GooglePayManager;
import com.cydelor.storyart.bean.BillingBean;
import com.cydelor.storyart.common.net.ToastHelper;
import com.cydelor.storyart.media.AssetFileUtils;
import com.cydelor.storyart.media.FileUtils;
import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.setting.SettingWebActivity;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import music.video.slideshow.maker.R;

import org.json.JSONObject;

public class LocalSubscribeActivity extends Activity implements View.OnClickListener, GooglePayManager.BillingListener {
    private final static String TAG = "SubscribeActivity";
    LottieAnimationView fingerLottieView;
    VideoView guideVideo;

    /**
     * Read by startPurchase together with skuDetailsList: a purchase is launched only while this
     * is true and the list holds at least one entry.
     */
    boolean skuDetailsReady;
    /**
     * Emptied by querySkuDetails before each reload; startPurchase and onPurchaseFinished search
     * it by SKU, ignoring case.
     */
    List<SkuDetails> skuDetailsList = new ArrayList<>();
    /**
     * Overwritten in onCreate by selectPlan, so this initial value only matters until then.
     */
    private String selectedSku = "annually_preimium";
    /**
     * The subscribe_from extra, null when absent; every comparison is written as
     * "literal".equals(fromSource), so a null source takes the default branches.
     */
    private String fromSource;
    private ImageView closeButton;
    private TextView closeTextView;
    private LinearLayout weekLayout;
    private RelativeLayout annualLayout;
    private TextView weekPriceView;
    private TextView annualPriceView;
    private TextView tOnePriceView;
    private TextView normalPriceView;
    private TextView recommendedView;
    private TextView bottomText;
    private LinearLayout introLayout;
    private RelativeLayout confirmLayout;
    private TextView confirmButton;
    private TextView yearTipsView;
    private TextView annualTitleView;

    /**
     * These four stay null unless loadConfig reads them; they are passed as they are to
     * SettingWebActivity.
     */
    private String trialTermsUrl;
    private String privacyUrl;
    private String trialTermsText;
    private String privacyText;

    private AppConfig config = AppConfig.getInstance();

    /**
     * True from onPause until the next onResume.
     */
    boolean paused;
    /**
     * Set by onInitFinished and cleared in onDestroy; while false, startPurchase only shows a
     * toast.
     */
    private boolean initSuccess; //google init success
    // the last queried result of each order type, so owned subscriptions and in-app items both count
    private final Map<String, Purchase.PurchasesResult> purchasesResults = new HashMap<>();
    /**
     * Set only by the keep dialog's try button; onPurchaseFinished reads it to pick event labels
     * and resets it at the end of every call.
     */
    private boolean isFreeTrial;

    // keep-subscribing dialog
    private ViewStub keepDialogStub;
    /**
     * Stays null unless the source is the main activity with IAP on; it is hidden at creation and
     * cleared in onDestroy.
     */
    private RelativeLayout keepDialogRoot;
    private TextView keepTitleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onCreate");
        // Added before the content view is set, so the first layout pass already runs fullscreen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_subscribe_layout);

        fromSource = getIntent().getStringExtra("subscribe_from");
        ViewStub contentStub = null;
        // Picks one of four content stubs from the source and the IAP flag; for example,
        // make_video with IAP on gives the t1 material layout, while any other source with IAP off
        // gives the normal layout.
        if ("subscribe_from_make_video".equals(fromSource)) {
            if(config.isIapEnabled()) {
                contentStub = findViewById(R.id.t1_material_subscribe_content_layout);
            } else {
                contentStub = findViewById(R.id.material_subscribe_content_layout);
            }
        } else {
            if(config.isIapEnabled()) {
                contentStub = findViewById(R.id.t1_normal_subscribe_content_layout);
            } else {
                contentStub = findViewById(R.id.normal_subscribe_content_layout);
            }
        }
        // Inflation must come before initViews, because the views it looks up only exist once the
        // stub is inflated.
        contentStub.inflate();
        // Outside this case the keep dialog is never inflated, so its views get no click listeners
        // and keepDialogRoot stays null.
        if("subscribe_from_main_activity".equals(fromSource) && config.isIapEnabled()) {
            keepDialogStub = findViewById(R.id.subscribe_dialog_layout);
            keepDialogStub.inflate();
            keepDialogRoot = findViewById(R.id.subscribe_keep_dialog_root_layout);
            keepDialogRoot.setVisibility(View.GONE);
            findViewById(R.id.keep_close_view).setOnClickListener(this);
            findViewById(R.id.keep_try_view).setOnClickListener(this);
            keepTitleView = findViewById(R.id.title_text_view);
            String titleText = keepTitleView.getText().toString();
            String highlightText = getString(R.string.subscribe_keep_highlight_text);
            // indexOf returns -1 when the phrase is missing, which makes endIndex the phrase
            // length minus one; the start >= 0 check below then skips the spans and the plain
            // title is set. With the title "Try 3 days free" and the phrase "3 days free", the
            // span covers 4 to 15.
            int startIndex = titleText.indexOf(highlightText);
            int endIndex = startIndex + highlightText.length();
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(titleText);
            if (startIndex >= 0 && endIndex <= titleText.length()) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#C34DD7")),startIndex,endIndex,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // AbsoluteSizeSpan takes pixels, so 21dp is converted for the current density
                // first.
                spannableStringBuilder.setSpan(new AbsoluteSizeSpan(ThreadUtils.dpToPx(getApplicationContext(), 21)),startIndex,endIndex,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
            keepTitleView.setText(spannableStringBuilder);
        }

        // Order matters: selectPlan writes to views that initViews looks up, and
        // clearOldGuideVideo must delete an outdated copy before initGuideVideo's copy-if-absent
        // decides whether to copy the asset again.
        initViews();
        loadConfig();
        clearOldGuideVideo();
        initGuideVideo();
        initBilling();
        // The default highlighted plan follows the IAP flag, matching the SKU that the annual card
        // selects in onClick.
        if(config.isIapEnabled()) {
            selectPlan("anually_3_days_free");
        } else {
            selectPlan("annually_preimium");
        }
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onCreate");
    }

    /**
     * The asset is copied into app storage only when no copy exists, and the returned path feeds
     * the VideoView; playback itself begins in onStart. Every listener is handed this activity.
     */
    private void initGuideVideo() {
        guideVideo = findViewById(R.id.vv_guide);
        final MediaErrorListener mediaErrorListener = new MediaErrorListener(this);
        final String videoPath = AssetFileUtils.copyAssetIfAbsent(LocalSubscribeActivity.this, "subscribe/subscribe_guide.mp4", "subscribe_guide.mp4");
        guideVideo.setVideoPath(videoPath);
        final MediaPreparedListener preparedListener = new MediaPreparedListener(LocalSubscribeActivity.this, mediaErrorListener);
        guideVideo.setOnPreparedListener(preparedListener);
        guideVideo.setOnInfoListener(new MediaInfoListener(LocalSubscribeActivity.this));
        guideVideo.setOnCompletionListener(new MediaCompletionListener(LocalSubscribeActivity.this));
    }

    /**
     * Every lookup assumes the id exists in whichever stub was inflated, since listeners and
     * visibility are set on the results without null checks, except for annualTitleView.
     */
    private void initViews() {
        closeButton = findViewById(R.id.iv_close_subscribe);
        closeButton.setOnClickListener(this);
        closeTextView = findViewById(R.id.iv_close_subscribe_t1);
        closeTextView.setOnClickListener(this);
        weekLayout = findViewById(R.id.price_view_of_week_layout);
        weekLayout.setOnClickListener(this);
        weekPriceView = findViewById(R.id.tv_week_year);
        annualLayout = findViewById(R.id.price_view_of_annual_layout);
        annualLayout.setOnClickListener(this);
        annualPriceView = findViewById(R.id.tv_subscribe_annual);
        yearTipsView = findViewById(R.id.tv_year_tips);
        confirmButton = findViewById(R.id.tv_subscribe_confirm);
        confirmButton.setOnClickListener(this);
        tOnePriceView = findViewById(R.id.tv_material_price_t_one);
        normalPriceView = findViewById(R.id.tv_material_price_normal);
        introLayout = findViewById(R.id.subscribe_introduce_layout);
        recommendedView = findViewById(R.id.tv_recommended);
        bottomText = findViewById(R.id.tv_bottom);
        bottomText.setMovementMethod(ScrollingMovementMethod.getInstance());
        confirmLayout = findViewById(R.id.subscribe_confirm_layout);
        findViewById(R.id.restore_purchase_view).setOnClickListener(this);
        findViewById(R.id.privacy_clause_view).setOnClickListener(this);
        findViewById(R.id.trial_clause_view).setOnClickListener(this);
        annualTitleView = findViewById(R.id.tv_subscribe_annual_title);
        fingerLottieView = findViewById(R.id.subscribe_finger_lottie_view);
        fingerLottieView.loop(true);
        fingerLottieView.setImageAssetsFolder("subscribe_finger_animation/images/");
        // The finger animation is loaded asynchronously, and the listener receives this activity
        // once the composition is ready.
        LottieComposition.Factory.fromAssetFileName(this, "subscribe_finger_animation/data.json", new CompositionLoadedListener(LocalSubscribeActivity.this));

        // The three parameter objects are changed in place and set back at the end, so margin
        // changes take effect; all three are set again even when a branch leaves them untouched.
        RelativeLayout.LayoutParams introParams = (RelativeLayout.LayoutParams) introLayout.getLayoutParams();
        RelativeLayout.LayoutParams confirmParams = (RelativeLayout.LayoutParams) confirmLayout.getLayoutParams();
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomText.getLayoutParams();
        // IAP on swaps the close icon for the text close button; within each flag the make_video
        // source shows the normal price line and moves the intro block, and other sources change
        // the titles instead.
        if(config.isIapEnabled()) {
            closeButton.setVisibility(View.GONE);
            closeTextView.setVisibility(View.VISIBLE);
            if("subscribe_from_make_video".equals(fromSource)) {
                tOnePriceView.setVisibility(View.GONE);
                normalPriceView.setVisibility(View.VISIBLE);
                introParams.topMargin = ThreadUtils.dpToPx(getApplicationContext(), 43);
                recommendedView.setVisibility(View.GONE);
                // Only this branch highlights the phrases in the recommended text, although the
                // view is hidden just above.
                highlightPriceSpans();
            } else {
                tOnePriceView.setVisibility(View.GONE);
                normalPriceView.setVisibility(View.GONE);
                recommendedView.setVisibility(View.VISIBLE);
                // With IAP on, the selectPlan call at the end of onCreate sets the confirm text
                // again for the default plan.
                String text = getString(R.string.mv_str_continue).toUpperCase();
                confirmButton.setText(text);
                if (annualTitleView != null) {
                    annualTitleView.setText(getString(R.string.subscribe_annual_title) + ", " + getString(R.string.subscribe_auto_renewable));
                }
            }
        } else {
            closeButton.setVisibility(View.VISIBLE);
            closeTextView.setVisibility(View.GONE);
            recommendedView.setVisibility(View.GONE);
            if("subscribe_from_make_video".equals(fromSource)) {
                normalPriceView.setVisibility(View.VISIBLE);
                tOnePriceView.setVisibility(View.GONE);
                introParams.topMargin = ThreadUtils.dpToPx(getApplicationContext(), 30);
                confirmParams.topMargin = ThreadUtils.dpToPx(getApplicationContext(), 29);
            } else {
                normalPriceView.setVisibility(View.GONE);
                tOnePriceView.setVisibility(View.GONE);
                bottomParams.topMargin = ThreadUtils.dpToPx(getApplicationContext(), 40);
                if (annualTitleView != null) {
                    annualTitleView.setText(getString(R.string.subscribe_weekly_title) + ", " + getString(R.string.subscribe_auto_renewable));
                }
            }
        }
        introLayout.setLayoutParams(introParams);
        confirmLayout.setLayoutParams(confirmParams);
        bottomText.setLayoutParams(bottomParams);
    }

    /**
     * Styles the first, case-sensitive occurrence of each of two fixed phrases, white, 13dp and
     * bold, each on its own; a phrase that is not found is left plain. With "Save 96.3%, try
     * free", the first span is 5 to 10 and the second 16 to 20.
     */
    private void highlightPriceSpans() {
        String allTextString = recommendedView.getText().toString();
        int startIndex = allTextString.indexOf("96.3%");
        int endIndex = startIndex + "96.3%".length();
        int startIndex1 = allTextString.indexOf("free");
        int endIndex1 = startIndex1 + "free".length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(allTextString);
        if (startIndex >= 0 && endIndex <= allTextString.length()) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE),startIndex,endIndex,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(ThreadUtils.dpToPx(getApplicationContext(), 13)),startIndex,endIndex,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        if (startIndex1 >= 0 && endIndex1 <= allTextString.length()) {
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.WHITE),startIndex1,endIndex1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(ThreadUtils.dpToPx(getApplicationContext(), 13)),startIndex1,endIndex1,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), startIndex1, endIndex1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        recommendedView.setText(spannableStringBuilder);
    }

    /**
     * Reads the config.json from the asset folder named by the "config" extra, defaulting to
     * "purchase_file". Each of about_service and about_privacy must hold textRes, a string
     * resource name, and http. Any exception, such as a missing file, key or resource, is printed
     * and ends parsing, so a failure in about_service also leaves the privacy fields null.
     */
    private void loadConfig() {
        String assetFolder = getIntent().getStringExtra("config");
        if (TextUtils.isEmpty(assetFolder)) {
            assetFolder = "purchase_file";
        }
        InputStream ins = null;
        InputStreamReader inputStreamReader = null;
        try {
            ins = getAssets().open(assetFolder + "/config.json");
            inputStreamReader = new InputStreamReader(ins);
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[512];
            int read = 0;
            // read returns -1 at end of stream, so the loop stops there; each chunk appends only
            // the chars actually read.
            while ((read = inputStreamReader.read(buffer)) > 0) {
                sb.append(buffer, 0, read);
            }
            JSONObject config = JSONObjectInjector.JSONObjectInjector(sb.toString(), "com/cydelor/storyart/store/LocalSubscribeActivity", "loadConfig");
            if (config.has("about_service")) {
                JSONObject object = JSONObjectInjector.JSONObjectInjector(config.get("about_service").toString(), "com/cydelor/storyart/store/LocalSubscribeActivity", "loadConfig");
                trialTermsText = getStringByName(object.get("textRes").toString());
                trialTermsUrl = object.get("http").toString();
            }
            if (config.has("about_privacy")) {
                JSONObject object = JSONObjectInjector.JSONObjectInjector(config.get("about_privacy").toString(), "com/cydelor/storyart/store/LocalSubscribeActivity", "loadConfig");
                privacyText = getStringByName(object.get("textRes").toString());
                privacyUrl = object.get("http").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reader is closed first, then the stream; close errors are swallowed so they
            // cannot replace an earlier exception.
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (ins != null) {
                    ins.close();
                }
            } catch (Throwable t) {
                // close failures are ignored
            }
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name, and getString(0) then throws
     * Resources.NotFoundException, which loadConfig catches.
     */
    private String getStringByName(String name) {
        int id = getResources().getIdentifier(name, "string", getPackageName());
        return getResources().getString(id);
    }

    @Override
    public void onClick(View view) {
        List<Object> mListeners = new ArrayList<>();
        mListeners.add(view);
        MobileDispatcher.monitorListener(mListeners, "com/cydelor/storyart/store/LocalSubscribeActivity", "onClick", "onClick(Landroid/view/View;)V");
        // A repeated tap that ClickGuard reports as too fast is dropped before any action runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_close_subscribe_t1:
            // Closing depends on the source: make_video hands off to the home page ad,
            // splash_notification reopens MainActivity, and anything else just finishes.
            case R.id.iv_close_subscribe: {
                if (config.isIapEnabled()) {
                    EventReporter.logEvent(getApplicationContext(), "IAP_close_word");
                }
                EventReporter.logEvent(getApplicationContext(), "IAP_close");
                if("subscribe_from_make_video".equals(fromSource)) {
                    AdController.getInstance().showHomePageAd(this, null);
                } else if("subscribe_from_splash_notification".equals(fromSource)) {
                    returnToMain();
                } else {
                    finish();
                }
                break;
            }
            case R.id.restore_purchase_view: {
                // Results arrive asynchronously through onPurchasesQueried, which can grant VIP
                // and leave the screen.
                GooglePayManager.getInstance().restorePurchases();
                GooglePayManager.getInstance().queryPurchases();
                break;
            }
            case R.id.price_view_of_week_layout: {
                selectPlan("weekly_preimium");
                break;
            }
            case R.id.price_view_of_annual_layout: {
                // The annual card maps to a different SKU depending on the IAP flag, like the
                // default plan chosen in onCreate.
                if(config.isIapEnabled()) {
                    selectPlan("anually_3_days_free");
                } else {
                    selectPlan("annually_preimium");
                }
                break;
            }
            case R.id.tv_subscribe_confirm: {
                // Logs a type label only for the four known SKUs, then the source, and buys only
                // if purchaseIfNotOwned finds no matching owned item.
                if(NetworkUtil.isNetworkConnected(this)) {
                    if(selectedSku.equals("annually_preimium")) {
                        EventReporter.logEventWithReason(getApplicationContext(), "IAP_purchase_click", "purchase_type", "year");
                    } else if(selectedSku.equals("weekly_preimium")) {
                        EventReporter.logEventWithReason(getApplicationContext(), "IAP_purchase_click", "purchase_type", "week");
                    } else if(selectedSku.equals("anually_3_days_free")) {
                        EventReporter.logEventWithReason(getApplicationContext(), "IAP_purchase_click", "purchase_type", "annual_3_free");
                    } else if(selectedSku.equals("beat_lifetime")) {
                        EventReporter.logEventWithReason(getApplicationContext(), "IAP_purchase_click", "purchase_type", "lifetime");
                    }
                    EventReporter.logEventWithReason(getApplicationContext(), "IAP_purchase_click_sourse", "purchase_from", fromSource);
                    purchaseIfNotOwned(selectedSku);
                } else {
                    ToastHelper.showCenteredToast(this, R.string.mv_str_net_error);
                }
                break;
            }
            case R.id.privacy_clause_view: {
                Intent intent = new Intent(getApplicationContext(), SettingWebActivity.class);
                // Both extras may be null when loadConfig failed.
                intent.putExtra("text", privacyText);
                intent.putExtra("http", privacyUrl);
                startActivity(intent);
                break;
            }
            case R.id.trial_clause_view: {
                Intent intent = new Intent(getApplicationContext(), SettingWebActivity.class);
                intent.putExtra("text", trialTermsText);
                intent.putExtra("http", trialTermsUrl);
                startActivity(intent);
                break;
            }
            case R.id.keep_try_view: {
                // selectedSku is not changed here and purchaseIfNotOwned is skipped, so
                // onPurchaseFinished labels the result by the plan last picked on the main panel,
                // with isFreeTrial marking it.
                isFreeTrial = true;
                startPurchase("anually_3_days_free");
                EventReporter.logEventWithReason(getApplicationContext(), "IAP_purchase_click_sourse", "value", "secstay");
                break;
            }
            case R.id.keep_close_view: {
                finish();
                break;
            }
        }
    }

    /**
     * Uses separate ifs rather than else-if; an unknown SKU updates only selectedSku. The confirm
     * text is set for weekly and, with IAP on, for the 3-day trial; annual leaves the previous
     * text. For example, "weekly_preimium" selects the week card, clears the annual card and sets
     * the text to continue.
     */
    private void selectPlan(String selected) {
        if (selected.equals("weekly_preimium")) {
            weekLayout.setSelected(true);
            annualLayout.setSelected(false);
            yearTipsView.setVisibility(View.GONE);
            confirmButton.setText(R.string.mv_str_continue);
        }
        if (selected.equals("annually_preimium")) {
            weekLayout.setSelected(false);
            annualLayout.setSelected(true);
            yearTipsView.setVisibility(View.GONE);
        }
        if (selected.equals("anually_3_days_free")) {
            weekLayout.setSelected(false);
            annualLayout.setSelected(true);
            yearTipsView.setVisibility(View.GONE);
            if(config.isIapEnabled()) {
                String text = getString(R.string.subscribe_confirm_continue);
                confirmButton.setText(text);
            }
        }
        if (selected.equals("beat_lifetime")) {
            weekLayout.setSelected(false);
            annualLayout.setSelected(false);
            yearTipsView.setVisibility(View.GONE);
        }
        selectedSku = selected;
    }

    /**
     * Checks in order the network, billing init, loaded SKU details and a non-null SKU, then looks
     * up the details and launches as "subs" or "inapp" by membership in the static lists. Each
     * failed check either shows a toast or logs order_failed with its own message.
     */
    public void startPurchase(String selected) {
        String sku = selected;
        Log.d(TAG, "order: " + sku);
        if(NetworkUtil.isNetworkConnected(this)) {
            if (initSuccess) {
                // Missing details trigger a background reload plus a network toast; the user has
                // to tap again once the list has filled.
                if (skuDetailsReady && !CollectionUtils.isEmpty(skuDetailsList)) {
                    if (sku == null) {
                        EventReporter.logEventWithReason(getApplicationContext(),
                                "order_failed",
                                "order_error_message",
                                "sku is null.");
                        return;
                    }
                    SkuDetails skuDetails = null;
                    // The first entry whose SKU matches, ignoring case, wins.
                    for (SkuDetails detail : skuDetailsList) {
                        if (detail != null
                                && sku != null
                                && sku.equalsIgnoreCase(detail.getSku())) {
                            skuDetails = detail;
                            break;
                        }
                    }
                    // Membership here is case-sensitive, unlike the lookup above; for example,
                    // "beat_lifetime" is found only in inAppSkus and launches as "inapp".
                    if (subSkus.contains(sku)) {
                        if (skuDetails != null) {
                            GooglePayManager.getInstance().launchPurchase(LocalSubscribeActivity.this, "subs", skuDetails);
                        } else {
                            EventReporter.logEventWithReason(getApplicationContext(),
                                    "order_failed",
                                    "order_error_message",
                                    "sub sku error:" + sku);
                        }
                    } else if (inAppSkus.contains(sku)) {
                        if (skuDetails != null) {
                            GooglePayManager.getInstance().launchPurchase(LocalSubscribeActivity.this, "inapp", skuDetails);
                        } else {
                            EventReporter.logEventWithReason(getApplicationContext(),
                                    "order_failed",
                                    "order_error_message",
                                    "app sku error:" + sku);
                        }
                    } else {
                        EventReporter.logEventWithReason(getApplicationContext(),
                                "order_failed",
                                "order_error_message",
                                "other sku error:" + sku);
                    }
                } else {
                    EventReporter.logEventWithReason(getApplicationContext(),
                            "order_failed",
                            "order_error_message",
                            "Have not got the price.");
                    querySkuDetails();
                    ToastHelper.showCenteredToast(this, R.string.mv_str_net_error);
                }
            } else {
                ToastUtils.showShortToast(this, R.string.common_login_out_tip);
            }
        } else {
            ToastHelper.showCenteredToast(this, R.string.mv_str_net_error);
        }
    }

    /**
     * The list is emptied at once, on the calling thread, and refilled by the runnable on a
     * ThreadUtils thread; until then startPurchase treats the prices as not yet loaded.
     */
    private void querySkuDetails() {
        skuDetailsList.clear();
        ThreadUtils.execute(new DetailsLoadRunnable(LocalSubscribeActivity.this));
    }



    /**
     * Compares only the first SKU of each PURCHASED item in every cached query result; a match
     * logs and returns without buying. Before any query has succeeded the cache is empty and the
     * purchase always proceeds. For example, a cached subs result holding a purchased
     * "weekly_preimium" blocks a new weekly order.
     */
    private void purchaseIfNotOwned(String sku) {
        for (Purchase.PurchasesResult purchasesResult : purchasesResults.values()) {
            for (Purchase purchase : purchasesResult.getPurchasesList()){
                if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (purchase.getSkus().get(0).equals(sku)) {
                        Log.d(TAG, "purchase.hasPurchased ---> " + sku);
                        return;
                    }
                }
            }
        }
        startPurchase(sku);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Null checks allow a call before initViews or after views are gone; the static overload below
     * forwards here.
     */
    private void setPurchaseButtonsEnabled(boolean enabled) {
        if (weekLayout != null) {
            weekLayout.setEnabled(enabled);
        }
        if (annualLayout != null) {
            annualLayout.setEnabled(enabled);
        }
        if (confirmButton != null) {
            confirmButton.setEnabled(enabled);
        }
    }

    /**
     * Without a connection init is not called here, and initSuccess stays false until
     * onInitFinished sets it.
     */
    private void initBilling() {
        if (NetworkUtil.isNetworkConnected(this)) {
            GooglePayManager.getInstance().init(LocalSubscribeActivity.this, LocalSubscribeActivity.this);
        }
    }

    /**
     * Passes a null order type, so only the general VIP flags are set, never the subs or inapp
     * specific ones.
     */
    private void handlePurchase(com.android.billingclient.api.Purchase purchase) {
        handlePurchaseResult(purchase, null);
    }

    /**
     * Grants VIP only when the first SKU is in one of the static lists: ads, HD and watermark
     * flags change, the user is marked paid and the topic subscription is dropped. The finish is
     * posted with runOnUiThread so it runs on the main thread whatever thread the callback comes
     * from.
     */
    private void handlePurchaseResult(com.android.billingclient.api.Purchase purchase, String orderType) {
        if(subSkus.contains(purchase.getSkus().get(0)) || inAppSkus.contains(purchase.getSkus().get(0))){
            AppConfig.getInstance().setVipAds(true);
            if ("subs".equals(orderType)) {
                AppConfig.getInstance().setSubsVip(true);
            } else if ("inapp".equals(orderType)) {
                AppConfig.getInstance().setInappVip(true);
            }
            AppConfig.getInstance().setOpenHd(true);
            AppConfig.getInstance().setWatermarkSwitch(false);
            AppConfig.getInstance().setUnpaidUser(false);
            FirebaseMessaging.getInstance().unsubscribeFromTopic("IAPtrendUser");

            // The splash_notification source reopens MainActivity instead of only finishing, the
            // same as the close button and back press.
            if("subscribe_from_splash_notification".equals(fromSource)) {
                returnToMain();
            } else if(!isFinishing()) {
                runOnUiThread(new ActivityFinishRunnable(LocalSubscribeActivity.this));
            }
        } else {
            Log.d(TAG, "purchase exception: " + purchase.getSkus().get(0));
        }
    }

    private void returnToMain() {
        Intent intent = new Intent(LocalSubscribeActivity.this, com.cydelor.storyart.app.MainActivity.class);
        // NEW_TASK lets MainActivity start even when this screen was opened from a notification.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Deletes the stored guide video when the app version is newer than the last recorded one and
     * that recorded version is at most 138. For example, last 130 and current 140 deletes it,
     * while last 150 keeps it.
     */
    private void clearOldGuideVideo() {
        int lastVersionCode = config.getLastVersion();
        Log.d(TAG, "onCreate: lastVersionCode = " + lastVersionCode + ", mConfig.getVersionCode() = " + config.getVersionCode());
        if(config.getVersionCode() > lastVersionCode && lastVersionCode <= 138) {
            if(FileUtils.fileExists(getFilesDir().getAbsolutePath())) {
                AssetFileUtils.deleteFileOrDir(getFilesDir().getAbsolutePath() + File.separator
                        + "subscribe_guide.mp4");
            }
        }
    }

    /**
     * Currency.getInstance throws IllegalArgumentException for an unknown ISO code, and getSymbol
     * uses the default locale, so "USD" may appear as "$" or as "US$".
     */
    private String getCurrencySymbol(String currencyCode) {
        Currency currency = Currency.getInstance(currencyCode);
        return currency.getSymbol();
    }

    /**
     * These static entry points let other code reach the private instance methods through an
     * explicit activity reference.
     */
    static void updatePrices(LocalSubscribeActivity activity, List<SkuDetails> skuDetails) {
        activity.updatePrices(skuDetails);
    }

    static void setPurchaseButtonsEnabled(LocalSubscribeActivity activity, boolean enabled) {
        activity.setPurchaseButtonsEnabled(enabled);
    }

    /**
     * Turns micros into units, for example 29990000 into 29.99f, and fills the views for two SKU
     * families only: the 3-day trial writes three views and weekly, in either spelling, writes the
     * week view. A price of zero or less falls back to the default strings, and every other SKU is
     * ignored.
     */
    private void updatePrices(List<SkuDetails> skuDetails) {
        for (SkuDetails detail : skuDetails) {
            float price = detail.getPriceAmountMicros() / 1e6f;
            String priceUnit = getCurrencySymbol(detail.getPriceCurrencyCode());
            if ("anually_3_days_free".equals(detail.getSku())) {
                if (price > 0) {
                    annualPriceView.setText(String.format(getResources().getString(R.string.subscribe_t1_new_yearly_price),
                            priceUnit, price));
                    tOnePriceView.setText(String.format(getResources().getString(R.string.subscribe_yearly_price),
                            priceUnit, price));
                    normalPriceView.setText(String.format(getResources().getString(R.string.subscribe_yearly_price_t3),
                            priceUnit, price));
                } else {
                    annualPriceView.setText(R.string.subscribe_annual_desc_format_default);
                    tOnePriceView.setText(R.string.subscribe_annual_desc_format_default);
                    normalPriceView.setText(R.string.subscribe_annual_desc_format_default);
                }
            } else if ("weekly_preimium".equals(detail.getSku()) || "weekly_premium".equals(detail.getSku())) {
                if (price > 0) {
                    weekPriceView.setText(String.format(getResources().getString(R.string.subscribe_week_desc_format),
                            priceUnit, price));
                } else {
                    weekPriceView.setText(R.string.subscribe_week_desc_format_default);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(guideVideo != null) {
            guideVideo.stopPlayback();
        }
        // Unregisters this activity from the billing singleton; initSuccess is cleared too, so a
        // late startPurchase call would stop at the init check.
        GooglePayManager.getInstance().removeListener(LocalSubscribeActivity.this);
        initSuccess = false;
        keepDialogRoot = null;
    }

    /**
     * Reapplied on each resume so the bars stay hidden after returning; API 19 and up uses
     * immersive sticky fullscreen with a hidden navigation bar.
     */
    protected void applySystemUiFlags() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(8);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        applySystemUiFlags();
        if(config.isIapEnabled()) {
            EventReporter.logEvent(getApplicationContext(), "IAP_T1_onresume");
        }
        EventReporter.logEventWithReason(getApplicationContext(), "IAP_onresume",
                "value", fromSource);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStop() {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onStop");
        super.onStop();
        // Paired with start in onStart, so the guide video plays only while the screen is visible.
        if(guideVideo != null) {
            guideVideo.pause();
        }
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStop");
    }

    @Override
    protected void onStart() {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onStart");
        super.onStart();
        if(guideVideo != null) {
            guideVideo.start();
        }
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStart");
    }

    /**
     * Follows the same source rules as the close button, with the platform default, finishing, for
     * other sources.
     */
    @Override
    public void onBackPressed() {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if("subscribe_from_splash_notification".equals(fromSource)) {
            Intent intent = new Intent(LocalSubscribeActivity.this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else if("subscribe_from_make_video".equals(fromSource)) {
            AdController.getInstance().showHomePageAd(this, null);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Public, mutable static lists that decide order type in startPurchase and whether
     * handlePurchaseResult grants VIP; both spellings of the weekly and annual SKUs are listed so
     * either matches.
     */
    public static ArrayList<String> subSkus = new ArrayList<>();
    public static ArrayList<String> inAppSkus = new ArrayList<>();
    static {
        subSkus.add("weekly_preimium");
        subSkus.add("weekly_premium");
        subSkus.add("annually_preimium");
        subSkus.add("annually_premium");
        subSkus.add("beat_annual_sale_off");
        subSkus.add("anually_3_days_free");
        inAppSkus.add("beat_lifetime");
    }

    @Override
    public void onInitFinished(boolean initSuccess) {
        this.initSuccess = initSuccess;
        Log.d(TAG, "onInitFinished isInitSuccess: " + initSuccess);
        if (this.initSuccess) {
            querySkuDetails();
        }
    }

    @Override
    public void onPurchasesQueried(boolean isQuerySuccess, com.android.billingclient.api.Purchase.PurchasesResult purchasesResult, String orderType) {
        Log.d(TAG, "onQueryInventoryFinished " + isQuerySuccess);
        if(isQuerySuccess) {
            Log.d(TAG, "purchasesResult = " + purchasesResult.getPurchasesList());
            Purchase purchase = SubscribeManager.getInstance().findPurchase(purchasesResult);
            if (purchase != null) {
                GooglePayManager.getInstance().recordPurchase(purchase);
                handlePurchaseResult(purchase, orderType);
            }
            purchasesResults.put(orderType, purchasesResult);
        }
    }

    @Override
    public void onPurchaseFinished(boolean isRequestSuccess, int resultCode, com.android.billingclient.api.Purchase purchase, String orderType) {
        Log.d(TAG, "onPurchaseFinished: success = " + isRequestSuccess + ", purchase = " + purchase);
        if (isRequestSuccess) {
            if (purchase != null
                    && purchase.getPurchaseState() == com.android.billingclient.api.Purchase.PurchaseState.PURCHASED) {
                if(selectedSku.equals("annually_preimium")) {
                    if(isFreeTrial) {
                        EventReporter.logEventWithReason(getApplicationContext(), "IAP_purchase_success", "purchase_type", "anually_3_days_free");
                    } else {
                        EventReporter.logEventWithReason(getApplicationContext(), "IAP_purchase_success", "purchase_type", "year");
                    }
                } else if(selectedSku.equals("weekly_preimium") || selectedSku.equals("weekly_premium")) {
                    if(isFreeTrial) {
                        EventReporter.logEventWithReason(getApplicationContext(), "IAP_purchase_success", "purchase_type", "anually_3_days_free");
                    } else {
                        EventReporter.logEventWithReason(getApplicationContext(), "IAP_purchase_success", "purchase_type", "week");
                    }
                } else if(selectedSku.equals("beat_lifetime")) {
                    EventReporter.logEventWithReason(getApplicationContext(), "IAP_purchase_success", "purchase_type", "lifetime");
                } else if(selectedSku.equals("beat_annual_sale_off")){
                    EventReporter.logEventWithReason(getApplicationContext(), "IAP_off_purchase_success", "purchase_from", fromSource);
                } else if(selectedSku.equals("anually_3_days_free")) {
                    EventReporter.logEventWithReason(getApplicationContext(), "IAP_freetrail_purchase_success", "purchase_from", fromSource);
                }
                if(config.isIapEnabled()) {
                    EventReporter.logEvent(getApplicationContext(), "IAP_T1_purchase_success");
                }
                if(isFreeTrial) {
                    EventReporter.logEventWithReason(getApplicationContext(), "IAP_purchase_success_sourse", "value", "secstay");
                }
                EventReporter.logEventWithReason(getApplicationContext(), "IAP_purchase_success_sourse", "purchase_from", fromSource);
                handlePurchase(purchase);

                Log.d(TAG, "purchase.getSkus().get(0) : " + purchase.getSkus().get(0));
                // mapParam is filled from the details whose SKU matches the first purchased SKU,
                // ignoring case; if several match, the last one's values remain.
                if(skuDetailsList != null && skuDetailsList.size() > 0) {
                    Map<String, Object> mapParam = new HashMap<>();
                    for(SkuDetails details : skuDetailsList) {
                        if (details != null && details.getSku().equalsIgnoreCase(purchase.getSkus().get(0))) {
                            float price = details.getPriceAmountMicros() / 1e6f;
                            @SuppressWarnings("StringBufferReplaceableByString")
                            StringBuilder priceStringBuilder = new StringBuilder();
                            priceStringBuilder.append(price);
                            // Forcing '.' keeps the revenue readable in locales that use ','. The
                            // pattern drops trailing zeros, so 29.99f gives "29.99", 4.5f gives
                            // "4.5" and 5.0f gives "5"; the builder's first Float.toString text is
                            // discarded.
                            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
                            symbols.setDecimalSeparator('.');
                            DecimalFormat format = new DecimalFormat("#####.##", symbols);
                            priceStringBuilder.delete(0,priceStringBuilder.length());
                            priceStringBuilder.append(format.format(price));

                            mapParam.put("af_revenue", priceStringBuilder.toString());
                            mapParam.put("af_content_type", details.getType());
                            mapParam.put("af_content_id", details.getSku());
                            mapParam.put("af_currency", details.getPriceCurrencyCode());
                        }
                    }
                    // An empty map means no details matched the SKU and is logged as exception_1;
                    // an empty list is logged as exception_2.
                    if (!mapParam.isEmpty()) {
                        AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_subscribe", mapParam);

                        // Built from the purchase and the formatted map values; IfBuyOut is true
                        // only for an "inapp" content type, and the quantity is always 1.
                        BillingBean billingBean = new BillingBean();
                        billingBean.setAppsflyerId(AppsFlyerLib.getInstance().getAppsFlyerUID(getApplicationContext()));
                        billingBean.setOrderId(purchase.getOrderId());
                        billingBean.setProductId(purchase.getSkus().get(0));
                        billingBean.setPrice((String) mapParam.get("af_revenue"));
                        billingBean.setProductNum(1);
                        billingBean.setEventCurrency((String) mapParam.get("af_currency"));
                        billingBean.setIfBuyOut("inapp".equals(mapParam.get("af_content_type")));
                        billingBean.setPurchaseTime(purchase.getPurchaseTime());
                        billingBean.setPurchaseToken(purchase.getPurchaseToken());
                        billingBean.setToken(OrderTokenizer.createToken(purchase.getOrderId()));
                        billingBean.setAfContentId(purchase.getSkus().get(0));
                        billingBean.setAfContentType((String) mapParam.get("af_content_type"));
                        billingBean.setAfRevenue((String) mapParam.get("af_revenue"));
                        billingBean.setAfQuantity("1");
                        Log.e(TAG, "billingBean = " + billingBean.toString());
                        MvNetWorkImp.INSTANCE.sendBillingInfo(getApplicationContext(), billingBean, null);

                    } else {
                        EventReporter.logEventWithReason(getApplicationContext(), "subscribe_success_af_exception_1", "sku", purchase.getSkus().get(0));
                    }
                } else {
                    EventReporter.logEventWithReason(getApplicationContext(), "subscribe_success_af_exception_2", "sku", purchase.getSkus().get(0));
                }

                EventReporter.logEvent(getApplicationContext(), "subscribe_success");
                Adjust.trackEvent(new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN"));
            }  else {
                EventReporter.logEventWithReason(getApplicationContext(), "subscribe_failed", "subscribe_error_code", "" + resultCode);
            }
        } else {
            // Only the first failure flips the unpaid flag and subscribes to the topic; a tag time
            // of 0 means none was stored yet, so the earliest time is kept.
            if (!config.isUnpaidUser()) {
                config.setUnpaidUser(true);
                if(config.getAddTagTime() == 0) {
                    config.setAddTagTime(System.currentTimeMillis());
                }

                FirebaseMessaging firebaseMessaging = FirebaseMessaging.getInstance();
                if(firebaseMessaging != null) {
                    firebaseMessaging.subscribeToTopic("IAPtrendUser");
                }
            }
            if("subscribe_from_splash_notification".equals(fromSource)) {
                returnToMain();
            }
            HashMap<String, String> mapParams = new HashMap<>();
            mapParams.put("subscribe_error_code", "" + resultCode);
            mapParams.put("subscribe_error_message", orderType);
            EventReporter.logEvent(getApplicationContext(), "subscribe_failed", mapParams);
        }
        // Reset after every outcome, so a later purchase from the main panel is not reported as a
        // trial.
        isFreeTrial = false;
    }
}
