/*
 * Settings screen that shows the app version, subscription banners and HD and watermark switches.
 * It also has rows that open feedback, saved videos, a social profile page or the subscribe page.
 * Its state lives in the AppConfig singleton. onResume and onActivityResult both call updateViews
 * to redraw the banners and switches from that state, so returning from the subscribe page shows
 * the new VIP status. onCreate binds the views and, when online, asks SubscribeManager to sync
 * subscription info. Each row click goes through one onClick that reports to MobileDispatcher,
 * drops fast repeats and switches on the view id.
 */
package com.cydelor.storyart.setting;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.kyleduo.switchbutton.SwitchButton;
import com.cydelor.common.utils.ClickGuard;
import com.cydelor.common.utils.ToastUtils;
import com.cydelor.storyart.app.MyStoryActivity;
import com.cydelor.storyart.app.ads.AdController;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.storyart.media.SocialShare;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.setting.feedback.FeedbackActivity;
import com.cydelor.storyart.store.SubscribeActivity;
import com.cydelor.storyart.store.SubscribeManager;

import java.util.ArrayList;
import java.util.List;

import music.video.slideshow.maker.R;

public class SettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Shared config that supplies the VIP, HD and watermark state; it is also written to when a
     * non-VIP user has the watermark off.
     */
    AppConfig appConfig = AppConfig.getInstance();

    private RelativeLayout myVideoLayout;

    private RelativeLayout feedbackLayout;

    /* 关注我们 */
    private RelativeLayout followUsLayout;

    private RelativeLayout hdLayout;

    private RelativeLayout watermarkLayout;

    private RelativeLayout beforeSubscribeBanner;

    private RelativeLayout afterSubscribeBanner;

    private SwitchButton hdSwitch;

    private SwitchButton watermarkSwitch;

    private void refreshStore() {
        // When offline the sync is skipped, and nothing in this class retries it later.
        if (NetworkUtil.isNetworkConnected(this) == true) {

            SubscribeManager.getInstance().syncSubscribeInfo(getApplicationContext());
        }
    }

    /**
     * Needs the views bound by onCreate; it is called from onResume and onActivityResult.
     */
    private void updateViews() {
        beforeSubscribeBanner.setVisibility(appConfig.isVip() ? View.GONE : View.VISIBLE);
        afterSubscribeBanner.setVisibility(appConfig.isVip() ? View.VISIBLE : View.GONE);

        // Non-VIP users cannot keep the watermark off. For example, with isVip false and
        // isWatermarkOn false, true is stored before the switch is set, so the switch shows
        // checked.
        if (!appConfig.isVip() && !appConfig.isWatermarkOn()) {
            appConfig.setWatermarkSwitch(true);
        }

        hdSwitch.setChecked(appConfig.isOpenHd());
        watermarkSwitch.setChecked(appConfig.isWatermarkOn());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        updateViews();
    }
    @Override
    public void onBackPressed() {
        AdController.getInstance().showHomePageAd(this, null);
    }

    @Override
    public void onClick(View view) {
        /*
        Java代码插桩事件监听
        */
        List<Object> argv = new ArrayList<>();
        argv.add(view);
        // Reported before the fast-click check, so clicks that get dropped are still reported.
        com.ixnodor.agent.app.mobile.events.MobileDispatcher.monitorListener(argv, "com/cydelor/storyart/setting/SettingsActivity", "onClick", "onClick(Landroid/view/View;)V");

        // Rapid repeat taps return here before any case runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.setting_back_view:
                AdController.getInstance().showHomePageAd(this, null);
                break;
            case R.id.rl_my_feedback:
                EventReporter.logEvent(getApplicationContext(), "setting_feedback_click");
                // When offline, a toast is shown instead of opening feedback.
                if (NetworkUtil.isNetworkConnected(getApplicationContext()) == false) {
                    ToastUtils.showToast(SettingsActivity.this, Toast.LENGTH_SHORT,
                            R.string.sns_msg_network_unavailable);
                } else {
                    startActivity(new Intent(SettingsActivity.this, FeedbackActivity.class));
                }
                break;
            case R.id.rl_follow_us:
                try {
                    Intent openInstagram = new Intent();
                    openInstagram.setAction(Intent.ACTION_VIEW);
                    openInstagram.setData(Uri.parse("https://www.instagram.com/example_account/"));
                    // Opens the profile page with ACTION_VIEW. The package is pinned only when
                    // that app is installed; otherwise any handler, such as a browser, may take
                    // the intent.
                    openInstagram.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    String appPackageName = "com.instagram.android";
                    if (!TextUtils.isEmpty(appPackageName) &&
                            SocialShare.isAppInstalled(SettingsActivity.this, appPackageName)) {
                        openInstagram.setPackage(appPackageName);
                    }
                    startActivity(openInstagram);
                } catch(ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_hd:
                // Tapping the row inverts the switch's current checked state.
                hdSwitch.setChecked(!hdSwitch.isChecked());
                break;
            case R.id.rl_setting_watermark:
                watermarkSwitch.setChecked(!watermarkSwitch.isChecked());
                break;
            case R.id.rl_my_video:
                EventReporter.logEvent(getApplicationContext(), "setting_myVideo_click");
                startActivity(new Intent(SettingsActivity.this, MyStoryActivity.class));
                break;
            case R.id.before_subscribe_banner:

                // Tapping the banner does nothing for VIP users, and updateViews hides it for them
                // anyway.
                if (!appConfig.isVip()) {
                    EventReporter.logEvent(getApplicationContext(), "setting_iap_click");

                    Intent intentSubscribe = new Intent(SettingsActivity.this, SubscribeActivity.class);
                    intentSubscribe.putExtra("subscribe_template_suggest", "0b85e33e-5e29-460c-9c34-facfdfa08036");
                    intentSubscribe.putExtra("subscribe_from", "subscribe_from_setting_banner");
                    intentSubscribe.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The result arrives in onActivityResult, which refreshes the views whatever
                    // the request code.
                    startActivityForResult(intentSubscribe, 2);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onCreate");
        // The fullscreen flag is added before super.onCreate and setContentView, so the window is
        // fullscreen from the first layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置全屏
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        findViewById(R.id.setting_back_view).setOnClickListener(this);
        // getAppVersion can return null, and the concatenation would then read "null". That is why
        // the emptiness check below decides visibility separately.
        String string = getResources().getString(R.string.setting_app_version) + getAppVersion();
        TextView appVersion = (TextView) findViewById(R.id.set_app_version);
        if (TextUtils.isEmpty(getAppVersion())) {
            appVersion.setVisibility(View.GONE);
        } else {
            appVersion.setText(string);
        }
        hdSwitch = (SwitchButton) findViewById(R.id.hd_switch);
        hdSwitch.setOnCheckedChangeListener(new HdSwitchListener(this));
        watermarkSwitch = (SwitchButton) findViewById(R.id.watermark_switch);
        watermarkSwitch.setOnCheckedChangeListener(new SettingsWatermarkListener(this));

        beforeSubscribeBanner = (RelativeLayout) findViewById(R.id.before_subscribe_banner);
        afterSubscribeBanner = (RelativeLayout) findViewById(R.id.after_subscribe_banner);

        myVideoLayout = (RelativeLayout) findViewById(R.id.rl_my_video);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_my_feedback);
        followUsLayout = (RelativeLayout) findViewById(R.id.rl_follow_us);
        hdLayout = (RelativeLayout) findViewById(R.id.rl_hd);
        watermarkLayout = (RelativeLayout) findViewById(R.id.rl_setting_watermark);

        beforeSubscribeBanner.setOnClickListener(this);
        myVideoLayout.setOnClickListener(this);
        followUsLayout.setOnClickListener(this);
        hdLayout.setOnClickListener(this);
        watermarkLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);

        // 隐藏IAP Test功能
        findViewById(R.id.iap_test_layout).setVisibility(View.GONE);

        // Runs after the views are bound; the views themselves are refreshed in onResume.
        refreshStore();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onCreate");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws each time the screen returns to the foreground, picking up changes made to
        // AppConfig elsewhere.
        updateViews();
        EventReporter.logEvent(getApplicationContext(), "setting_onresume");
    }

    /**
     * Returns this package's versionName, or null if the package manager cannot find the package.
     */
    private String getAppVersion() {
        PackageManager pkManager = getPackageManager();
        String appVersionName = null;
        try {
            PackageInfo pkInfo = pkManager.getPackageInfo(getPackageName(), 0);
            appVersionName = pkInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersionName;
    }

    @Override
    public void onStart() {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onStart");
        super.onStart();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStart");
    }

    @Override
    public void onStop() {
        MobileDispatcher.enterActivityLifeCycleMethod(this, "onStop");
        super.onStop();
        MobileDispatcher.insertActivityLifeCycleMethod(this, false, "onStop");
    }
}
