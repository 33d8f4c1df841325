/*
 * Previews the templates of one group in a ViewPager and starts video making from the selected
 * one. onCreate builds templates and the parallel cateBeans from the intent's group. A page change
 * runs through onTemplateSelected and selectTemplate into playTemplate. playTemplate hands a URL
 * and the page's texture provider to MvPlayer and records the URL's page in pendingIndexes.
 * MvPlayer's callbacks answer back: onVideoReady plays only if that page is still current, onError
 * retries once, and onRenderStart replays. The paused flag, set in onPause and cleared in
 * onResume, blocks playback while the activity is not in the foreground. The make-video tap goes
 * through AdController with preloadTask, and openGallery picks photos for the current template.
 */
package com.cydelor.storyart.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melnetor.gallery.util.ClickUtil;
import com.cydelor.common.utils.ClickGuard;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.storyart.activity.BaseActivity;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.app.ads.AdController;
import com.cydelor.storyart.app.pager.PreviewAdapter;
import com.cydelor.storyart.app.controller.MvPlayController;
import com.cydelor.storyart.app.mv.GalleryForMvActivity;
import com.cydelor.storyart.app.widget.MvThumbnailCache;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.bean.GroupBean;
import com.cydelor.storyart.common.mvplayer.MvPlayer;
import com.cydelor.storyart.common.net.ScreenSize;
import com.cydelor.storyart.common.net.ToastHelper;
import com.cydelor.storyart.dialog.LoadingDialog;
import com.cydelor.storyart.media.MvSortUtil;
import com.cydelor.storyart.media.MvTemplateHelper;
import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.store.SubscribeActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import music.video.slideshow.maker.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Pages through the templates of the group passed in the intent. Only the selected template is
 * previewed with MvPlayer, and making a video starts from here.
 */
public class MvBrowseActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        MvPlayer.MvPlayerCallback, MvPlayController.MvPlayControllerListener, View.OnLayoutChangeListener {


    PreviewAdapter templateAdapter;
    private ViewPager viewPager;
    MvTemplate currentTemplate;
    /**
     * This is the selected page index. It indexes templates, cateBeans and the adapter's pages
     * alike.
     */
    int currentPage = 0;
    ImageView playIcon;
    ImageView pauseIcon;
    MvPlayer player;
    private TextView makeVideoText;
    private ArrayList<MvTemplate> templates;
    private ArrayList<CateBean> cateBeans;
    private GroupBean group;
    /**
     * The last content height acted on. onLayoutChange rearranges the label only when the height
     * changes.
     */
    private int layoutHeight;
    private MvThumbnailCache bitmapCache;


    /**
     * Set when a URL is given to the player. onVideoReady subtracts it to report the waiting time
     * in milliseconds.
     */
    private long loadStartTime;
    /**
     * Allows one replay per selection after a player error. selectTemplate resets it.
     */
    private boolean errorRetried;
    final AppConfig prefs = AppConfig.getInstance();
    MvPlayController playController = new MvPlayController();
    private int templateIndex;
    private LoadingDialog loadingDialog;
    /**
     * While this is true, playTemplate returns at once, so callbacks that arrive after onPause
     * start nothing.
     */
    boolean paused = false;

    AdController adManager = AdController.getInstance();
    /**
     * A running count of page switches, passed to shouldShowInterstitial each time it grows.
     */
    private int mTemplateSwitchCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both extras are required. "key_index" must lie within the group or get throws.
        // The templates are built from the group as the home screen builds them, so they and
        // cateBeans (the group's resources) stay parallel.
        group = (GroupBean) intent.getSerializableExtra("key_mv_entry_info_group");
        cateBeans = new ArrayList<>(group.getResourceList());
        templates = new ArrayList<>(MvSortUtil.buildTemplatesFromGroups(this, Collections.singletonList(group)));
        templateIndex = intent.getIntExtra("key_index", 0);
        LogUtil.debug("MvBrowseActivity", "devuser::onCreate. position=" + templateIndex);
        // currentPage stays 0 here. The first onResume calls selectTemplate, which finds this
        // template's index and moves the pager there.
        currentTemplate = templates.get(templateIndex);
        setContentView(R.layout.activity_mv_browse);
        // Content layout passes decide whether the make-video label sits under the pager or at the
        // bottom (see onLayoutChange).
        findViewById(android.R.id.content).addOnLayoutChangeListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_make_video).setOnClickListener(this);
        makeVideoText = findViewById(R.id.tv_make_video);
        viewPager = findViewById(R.id.browse_view_pager);
        viewPager.setOffscreenPageLimit(1);
        // Reverse drawing order is requested, and the transformer shrinks pages as they move off
        // centre.
        viewPager.setPageTransformer(true, new DepthPageTransformer());

        playIcon = findViewById(R.id.mv_play_icon_iv);
        playIcon.setOnClickListener(this);
        pauseIcon = findViewById(R.id.mv_pause_icon_iv);
        pauseIcon.setOnClickListener(this);

        player = new MvPlayer(getApplicationContext());
        player.setCallback(this);
        playController.init(this);
        playController.setListener(this);
        // The previews' thumbnails come from the cache the home screen uses.
        bitmapCache = MvThumbnailCache.getInstance(getApplicationContext());
        templateAdapter = new PreviewAdapter(getApplicationContext());
        templateAdapter.setTemplates(templates);

        viewPager.setAdapter(templateAdapter);

        viewPager.addOnPageChangeListener(this);
        // The dialog cannot be dismissed by the user. It is passed to the unlock-ad flow in
        // onAdsClick.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller and the player are released and the player field is nulled. Pending posts
        // on handler, such as the DelayedPlayRunnable from onVideoReady, are then dropped so none
        // runs after destruction.
        playController.release();
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The thumbnail cache is the home screen's too: MainActivity clears it when it closes.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.mv_play_icon_iv:
                // Only the play icon is hidden here. This method never shows the pause icon.
                player.play();
                playIcon.setVisibility(View.GONE);
                EventReporter.logEventWithReason(this, "home_play_click", "option", "play");
                break;
            case R.id.mv_pause_icon_iv:
                player.pause();
                pauseIcon.setVisibility(View.GONE);
                playIcon.setVisibility(View.VISIBLE);
                EventReporter.logEventWithReason(this, "home_play_click", "option", "stop");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_make_video:
                if (adManager.hasAnyAdLoaded()) {
                    return;
                }
                // The last argument tells the ad manager whether this is a VIP template (no ad).
                // preloadTask is the Runnable handed over with it.
                AdController.getInstance().showMakeVideoAd(this, preloadTask, MvTemplateHelper.isVipTemplate(currentTemplate));

                EventReporter.logEventWithReason(this, "home_makevideo_click",
                        "mv_template_name",
                        currentTemplate.getGroupName() + '_' + currentTemplate.getName());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Fast repeat presses are ignored. Next, the play controller and then the ad manager may
        // each consume the press. The activity closes only when neither does.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (playController.handleBackPressed()) {
            return;
        }
        if (adManager.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    final void openGallery() {
        // Relies on templates and cateBeans being parallel, because both are read at currentPage.
        // The result comes back under request code 0x232.
        MvTemplate template = templates.get(currentPage);
        Intent intent = new Intent(this, GalleryForMvActivity.class);
        intent.putExtra("key_from", "value_main_page");
        intent.putExtra("key_mv_entry_info", this.cateBeans.get(currentPage));
        intent.putExtra("key_mv_entry_info_group", group);
        intent.putExtra("static_element_count", template.getResImageNum());
        startActivityForResult(intent, 0x232);
    }

    final Runnable preloadTask = new MakeVideoRunnable(this);

    @Override
    public void onError(int errCode) {
        // The first error replays the current template, and errorRetried is set after that call. A
        // second error only hides the loading state, which is posted to the UI thread. Every error
        // is logged with its code.
        if (!errorRetried) {
            playTemplate(currentTemplate, false);
            errorRetried = true;
        } else {
            runOnUiThread(this::hideLoading);
        }
        EventReporter.logEventWithReason(getApplicationContext(), "video_error", "video_error", errCode + "");
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int id = view.getId();
        if (id == android.R.id.content) {
            int h = bottom - top;
            LogUtil.debug("MvBrowseActivity", "devuser::layout height=" + h);
            // Zero heights and repeated heights are skipped. The threshold is the height of a 9:16
            // area as wide as the screen: at width 1080 it is 1920, so a content height of 1800
            // puts the label at the bottom and 2200 puts it under the pager.
            if (h > 0 && this.layoutHeight != h) {
                layoutHeight = h;
                View txtView = (View) makeVideoText.getParent();
                if (h < (int) (ScreenSize.getScreenWidth() / 0.5625f)) {
                    setBottomLayout(txtView);
                } else {
                    setTopLayout(txtView);
                }
                txtView.requestLayout();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.d("MvBrowseActivity", "devuser::onPageSelected. position=" + position + ", mCurrentPreviewIndex=" + this.currentPage);
        // Both branches do the same work and differ only in the logged direction. The previous
        // page's item is hidden before currentPage moves. A position equal to currentPage, such as
        // after selectTemplate's setCurrentItem, is ignored.
        if (position > this.currentPage) {
            ClickUtil.isClickable(0L);
            templateAdapter.setItemVisibility(this.currentPage, false);
            currentPage = position;
            onTemplateSelected(position);
            EventReporter.logEventWithReason(this, "home_slide_option", "option", "right");
        } else if (position < currentPage) {
            ClickUtil.isClickable(0L);
            templateAdapter.setItemVisibility(this.currentPage, false);
            currentPage = position;
            onTemplateSelected(position);
            EventReporter.logEventWithReason(this, "home_slide_option", "option", "left");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        bitmapCache.resume();
        // paused must be cleared before selectTemplate, or playTemplate would return without
        // playing. Each resume, including the first after onCreate, replays currentTemplate.
        paused = false;

        selectTemplate(currentTemplate);
    }

    public void incrementSwitchCount() {
        mTemplateSwitchCount++;
        Log.d("MvBrowseActivity", "mTemplateSwitchCount = " + mTemplateSwitchCount);
        // AdController decides from the running count whether an interstitial is due.
        if (adManager.shouldShowInterstitial(mTemplateSwitchCount)) {
            adManager.showMainInterstitialAdSimple(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        bitmapCache.pause();

        if (player != null) {
            // Pausing before stop only happens while playing. The current page's item is hidden so
            // the page shows its still state until the next resume.
            if (player.isPlaying()) {
                player.pause();
            }
            player.stop();
            templateAdapter.setItemVisibility(currentPage, false);
        }
        paused = true;
    }

    private void setBottomLayout(View v) {
        // The BELOW rule and its margin are removed so they cannot combine with the bottom
        // alignment. setTopLayout undoes this the other way round.
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        rp.removeRule(RelativeLayout.BELOW);
        rp.topMargin = 0;
        rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rp.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        v.setLayoutParams(rp);
    }

    private void setTopLayout(View v) {
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        rp.addRule(RelativeLayout.BELOW, R.id.browse_view_pager);
        rp.topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_17);
        rp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rp.bottomMargin = 0;
        v.setLayoutParams(rp);
    }

    public static class DepthPageTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.95f;

        @Override
        public void transformPage(View view, float position) {
            // Position is clamped to -1 to 1, and the scale is 0.95 + (1 - |position|) * 0.05. A
            // centred page (0) gets 1.0, a page half off screen (0.5) gets 0.975, and a page at ±1
            // or beyond gets 0.95.
            if (position < -1) {
                position = -1;
            } else if (position > 1) {
                position = 1;
            }

            float scaleFactor = MIN_SCALE + (position < 0
                    ? position + 1 : 1 - position) * (1 - MIN_SCALE);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }

    /**
     * Maps each URL handed to the player to the page it was loaded for. onVideoReady uses this map
     * to drop results for pages that are no longer current.
     */
    private final HashMap<String, Integer> pendingIndexes = new HashMap<>();

    private void onTemplateSelected(int position) {
        MvTemplate item = templates.get(position);

        HashMap<String, String> map = new HashMap<>(2);
        map.put("template_name", item.getName());
        map.put("template_type", MvTemplateHelper.isVipTemplate(item) ? "viptemplate" : "template");
        EventReporter.logEvent(this, "home_template", map);

        Log.d("MvBrowseActivity", "mv res is downloaded");

        /* Trigger AD */
        incrementSwitchCount();
        selectTemplate(item);
    }

    private void selectTemplate(MvTemplate template) {
        if (template == null) {
            Log.d("MvBrowseActivity", "onSelect template is null");
            return;
        }
        Log.d("MvBrowseActivity", "onSelect " + template.getRootPath());
        hideLoading();
        {
            // indexOf depends on MvTemplate equality. The pager moves only when the index differs:
            // for key_index 3 on first resume, currentPage goes from 0 to 3 and setCurrentItem(3)
            // follows.
            int index = templates.indexOf(template);
            if (currentPage != index) {
                currentPage = index;
                viewPager.setCurrentItem(index);
            }
        }
        // Each new selection gets a fresh single retry for errors.
        errorRetried = false;
        playTemplate(template, false);
    }

    private void playTemplate(MvTemplate template, boolean resetExportMedia) {
        if (template == null || paused || isFinishing()) {
            return;
        }
        // The call is a no-op when the same template (by id and group name) is already playing or
        // preparing. This keeps repeated calls, such as onRenderStart, from restarting the video.
        if (currentTemplate != null && currentTemplate.getId() != null
                && currentTemplate.getId().equals(template.getId())
                && currentTemplate.getGroupName() != null
                && currentTemplate.getGroupName().equals(template.getGroupName())
                && (player.isPlaying() || player.isPreparing())) {
            return;
        }
        currentTemplate = template;
        int res = 0;
        // The make-video label shows an icon only for VIP templates. 0 clears it.
        if (MvTemplateHelper.isVipTemplate(currentTemplate)) {
            res = R.drawable.ic_browse_make_video;
        }
        makeVideoText.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
        LogUtil.debug("MvBrowseActivity", "devuser::playMv. isPlaying=" + (player != null && player.isPlaying()));
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        // With no URL, the only effects are the label icon update and the pause above.
        if (template.getVideoResUrl() == null) {
            return;
        }
        String oVideoResUrl = template.getVideoResUrl();
        String suffix = AppConfig.getInstance().getString("color_name", "none");
        // The color_name suffix is appended only when resetExportMedia is true and the stored
        // value is neither empty nor "none". Every call shown here passes false, so the suffix is
        // empty.
        if (!resetExportMedia || TextUtils.isEmpty(suffix) || "none".equals(suffix)) {
            suffix = "";
        }
        String urlHasSuffix = oVideoResUrl + suffix;
        String cdnedUrl = AppConfig.getInstance().appendTrackingQuery(this, urlHasSuffix);
        LogUtil.debug("MvBrowseActivity", "devuser::cdn. after=" + cdnedUrl);

        // Loading goes ahead if the player already caches this exact URL or a network is
        // connected. Otherwise only a toast is shown and nothing is handed to the player.
        if (player.isCached(cdnedUrl) || (NetworkUtil.isNetworkConnected(this))) {
            loadStartTime = System.currentTimeMillis();
            player.setVideoUrl(cdnedUrl);
            int index = templates.indexOf(template);
            LogUtil.debug("MvBrowseActivity", "devuser::setTextureProvider. index=" + index);
            // The video draws into the texture provider of the template's own page, found by its
            // index in templates.
            player.setTextureProvider(templateAdapter.getPlayerProvider(index));
            playIcon.setVisibility(View.GONE);
            pauseIcon.setVisibility(View.GONE);

            // The page's thumbnail covers the video until it is ready (DelayedPlayRunnable).

            pendingIndexes.put(cdnedUrl, index);
        } else {
            ToastHelper.showToastRes(getApplicationContext(), R.string.mv_str_net_error);
        }
    }

    private void hideLoading() {
    }

    // Taps on the preview are not handled here, as on the home screen.
    @Override
    public void onTap() {
    }

    @Override
    public void onRenderStart() {
        if (currentTemplate != null) {
            // Because of the same-template guard in playTemplate, this changes nothing while that
            // template is already playing or preparing.
            playTemplate(currentTemplate, false);
        }
    }

    @Override
    public void onVideoReady(String url) {
        Integer expectIndex = pendingIndexes.get(url);
        // A URL this activity never requested is ignored.
        if (expectIndex == null) {
            return;
        }
        Log.d("MvBrowseActivity", "devuser::onPrepared. mCurrent=" + currentPage + ", expect=" + expectIndex);
        // expectIndex is unboxed here, so this is a numeric comparison, not a reference comparison.
        if (expectIndex != currentPage) {
            Log.d("MvBrowseActivity", "devuser::onPrepared. reject directly.");
            return;
        }
        // Play starts 200 ms later through DelayedPlayRunnable for that page. The waiting time is
        // then logged as milliseconds since setVideoUrl.
        handler.postDelayed(new DelayedPlayRunnable(this, expectIndex), 200);
        long ts = System.currentTimeMillis();
        long load = ts - loadStartTime;
        EventReporter.logEventWithReason(
                getApplicationContext(),
                "home_template_waitingTime", "home_template_waitingTime",
                load + "");
    }

    @Override
    public void onSubscribeClick() {
        EventReporter.logEvent(this, "home_Dialog_iap_click");

        Intent intent = new Intent(this, SubscribeActivity.class);
        intent.putExtra("subscribe_from", "video");
        intent.putExtra("subscribe_template_suggest", "01c2b2e3-2ce5-4794-a287-0b8fcf6994be");
        startActivityForResult(intent, 0);
    }

    @Override
    public void onAdsClick() {
        EventReporter.logEvent(this, "home_Dialog_ads_click");
        // After the reward, the gallery opens for the current template, as on the home screen.
        adManager.showUnlockVideoAdWithDialog(this::openGallery, loadingDialog);
    }

    @Override
    public void onDialogShown() {
    }

    @Override
    public void onDialogDismissed() {
    }



}
