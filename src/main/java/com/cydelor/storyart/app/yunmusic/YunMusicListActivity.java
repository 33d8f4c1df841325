/*
 * Screen that lists downloadable music by group, previews tracks and returns the chosen one to the
 * caller. onCreate builds the views and runs loadMusicData on a pool thread. That method fills
 * mvTemplates from the prefs cache or, when nothing is cached, sends a network request handled by
 * MusicEnqueueCallback. Either way, refreshPages posts RefreshUiRunnable to rebuild both pagers on
 * the UI thread. A top tab pager and a content pager stay in step, with the favorite button
 * marking page 0 and the library tab page 1. Previews use a single IjkMediaPlayer guarded by the
 * preparing flag, stopped on pause and released on destroy.
 */
package com.cydelor.storyart.app.yunmusic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.media.AssetFileUtils;
import com.cydelor.common.utils.ClickGuard;
import com.cydelor.common.utils.JsonUtils;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.activity.BaseActivity;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.app.MvNetWorkImp;
import com.cydelor.storyart.app.widget.MvThumbnailCache;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.bean.ResourceRepo;
import com.cydelor.storyart.common.bean.MusicCateBean;
import com.cydelor.storyart.config.ConfigPrefs;
import com.cydelor.storyart.dialog.LoadingDialog;
import com.cydelor.storyart.media.DeviceInfoUtil;
import com.cydelor.storyart.media.MvSortUtil;
import com.cydelor.storyart.media.ThreadPoolHelper;
import com.cydelor.storyart.network.ResourceService;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.prefs.PrefsUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import music.video.slideshow.maker.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class YunMusicListActivity extends BaseActivity implements View.OnClickListener,
        MusicListViewPager.ProgressListener {
    static final String TAG = "YunMusicListActivity";
    // Preferences
    static final String PREFS_KEY_BEAT_MUSIC_RESOURCE = "sp_key_beat_yun_music_resource";

    private LoadingDialog loadingDialog;
    private TextView libraryTab;
    /**
     * Package-private so ActivityTouchListener and RefreshUiRunnable can reach it directly.
     */
    TopGroupViewPager topViewPager;
    MusicListViewPager viewPager;
    private RelativeLayout topViewPagerLayout;

    /**
     * Categories read from the cache, with cloned hot entries appended; MusicEnqueueCallback
     * compares new network data against this list.
     */
    List<MusicCateBean> musicCategories = new ArrayList<>();
    /**
     * Sorted templates that buildTabList and groupTemplatesByName read; loadMusicData and
     * MusicEnqueueCallback both refill it in place.
     */
    List<MvTemplate> mvTemplates = new ArrayList<>();
    private ImageView favoriteButton;

    /**
     * Created lazily by startMusicPlayer and released and cleared in onDestroy.
     */
    IjkMediaPlayer mediaPlayer;
    /**
     * True from the start of data source setup until onPrepared runs or stopPlayer clears it.
     */
    public boolean preparing = false;
    /**
     * Static, so this outlives the instance. onDestroy clears it along with playingId.
     */
    public static boolean musicPlaying = false;
    public static String playingId = null;
    private ImageView loadingView;

    private ResourceService netWork = MvNetWorkImp.INSTANCE;
    private AppConfig musicConfig;
    private ImageView backButton;
    private ScaleAnimation favoriteAnimation;

    // Touch state of the top pager area
    float downX = 0.0F;
    float downY = 0.0F;
    long downTime = 0L;
    /**
     * Attached to the top pager layout in initViews; it reads and writes downX, downY and
     * downTime.
     */
    View.OnTouchListener touchListener = new ActivityTouchListener(this);

    public YunMusicListActivity() {
        super();
        // AppConfig is fetched once, at construction; requestMusicList reads its level index and
        // language.
        musicConfig = AppConfig.getInstance();
    }

    /**
     * Groups mvTemplates by group name in first-seen order, skipping null items and blank names.
     * For example, templates in groups A, B, A give {A: [1st, 3rd], B: [2nd]}. The declared type
     * is HashMap, but the object is a LinkedHashMap, so the order survives.
     */
    final HashMap<String, List<MvTemplate>> groupTemplatesByName() {
        LinkedHashMap<String, List<MvTemplate>> tempValue =
                new LinkedHashMap<String, List<MvTemplate>>();
        for (MvTemplate item : mvTemplates) {
            if (item == null || TextUtils.isEmpty(item.getGroupName())) {
                continue;
            }
            if (!tempValue.containsKey(item.getGroupName())) {
                List<MvTemplate> itemList = new ArrayList<MvTemplate>();
                itemList.add(item);
                tempValue.put(item.getGroupName(), itemList);
            } else {
                List<MvTemplate> subList = tempValue.get(item.getGroupName());
                subList.add(item);
            }
        }

        return tempValue;
    }

    /**
     * Asks for resource type 3 with the configured language and country code, and hands the reply
     * to MusicEnqueueCallback.
     */
    private void requestMusicList() {
        int levelIndex = musicConfig.getResourceLevelIndex();
        // When the level index is negative, a device bean built from this device is sent;
        // otherwise null is passed along with the index.
        netWork.enqueueInfo(getApplicationContext(), 3,
                musicConfig.language,
                ConfigPrefs.getInstance().getCountryCode(),
                levelIndex < 0 ? DeviceInfoUtil.buildDeviceBean(getApplicationContext()) : null,
                levelIndex, new MusicEnqueueCallback(this));
    }

    /**
     * Returns one template per tab: a Favorites entry first, then the first template seen for each
     * group name, in mvTemplates order. For example, groups A, B, A give [Favorites, first A,
     * first B]. The map is keyed by group name, except the Favorites entry, which is keyed
     * "Favorites"; a data group with that exact name therefore adds no tab.
     */
    final List<MvTemplate> buildTabList() {
        LinkedHashMap<String, MvTemplate> tempValue =
                new LinkedHashMap<String, MvTemplate>();
        MvTemplate favoritesTemplate = new FavoritesTemplate(this);
        favoritesTemplate.setId("favorites");
        favoritesTemplate.setGroupName("COLLECTION");
        favoritesTemplate.setThumb("");
        tempValue.put("Favorites", favoritesTemplate);
        for (MvTemplate item : mvTemplates) {
            if (item == null || TextUtils.isEmpty(item.getGroupName())) {
                continue;
            }
            if (!tempValue.containsKey(item.getGroupName())) {
                tempValue.put(item.getGroupName(), item);
            }
        }

        ArrayList<MvTemplate> list = new ArrayList<MvTemplate>();
        list.addAll(tempValue.values());
        return list;
    }

    /**
     * Stops the GIF before hiding the view so it does not keep animating while gone; a null view
     * does nothing. The cast relies on Glide having loaded a GifDrawable into the view.
     */
    final void hideLoading() {
        if (loadingView != null) {
            GifDrawable drawable = (GifDrawable) loadingView.getDrawable();
            if (drawable != null && drawable.isRunning()) {
                drawable.stop();
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Load music data from cache, or from network when nothing is cached.
     */
    final void loadMusicData() {
        // Load counts in the thumbnail cache are reset before each load.
        MvThumbnailCache.getInstance(getApplicationContext()).clearLoadTimes();
        // Read from local cache
        String cacheJson = (String) PrefsUtil.getPref(getApplicationContext(),
                PREFS_KEY_BEAT_MUSIC_RESOURCE, "");
        // A missing or empty cache string skips parsing and leaves mvTemplates as it was.
        if (!TextUtils.isEmpty(cacheJson)) {
            ResourceRepo.Body body = JsonUtils.fromJson(cacheJson,
                    ResourceRepo.Body.class);
            if (body != null) {
                List<MusicCateBean> cachedMusic = body.getList();
                // The cached list plus its hot clones, built the same way MusicEnqueueCallback
                // builds them.
                List<MusicCateBean> hotLine = MvSortUtil.cloneHotMusic(cachedMusic);

                musicCategories.clear();
                musicCategories.addAll(cachedMusic);
                musicCategories.addAll(hotLine);
                // musicCategories is never null here, so only emptiness matters; mvTemplates is
                // refilled only when at least one category exists.
                if (musicCategories != null && !musicCategories.isEmpty()) {
                    List<MvTemplate> tmpMvTemplates = MvSortUtil.buildTemplatesFromMusic(
                            getApplicationContext(), musicCategories);
                    mvTemplates.clear();
                    mvTemplates.addAll(tmpMvTemplates);
                }
            }
        }
        // When nothing is cached, the network callback fills the list and refreshes later.
        // refreshPages below still runs now, so the pagers are built from the empty list and the
        // loading view is hidden before the reply arrives.
        if (mvTemplates == null || mvTemplates.isEmpty()) {
            // Nothing cached, request from network
            requestMusicList();
        } else {
            // Resort and refresh
            MvSortUtil.sortTemplates(mvTemplates, true);
        }
        refreshPages();
    }

    /**
     * Must run after setContentView, since it looks up every view. It links the two pagers both
     * ways: topViewPager gets viewPager, and viewPager is bound to this activity as its listener
     * and to topViewPager. Favorites starts selected, matching page 0.
     */
    private void initViews() {
        topViewPagerLayout = findViewById(R.id.top_viewpager_rl);
        topViewPagerLayout.setOnTouchListener(touchListener);
        topViewPager = findViewById(R.id.top_viewpager);
        viewPager = findViewById(R.id.viewpager);
        topViewPager.setViewPager(viewPager);
        viewPager.bind(this, topViewPager);
        viewPager.setActivity(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        loadingView = findViewById(R.id.video_loading_view);

        favoriteButton = findViewById(R.id.iv_favorite);
        favoriteButton.setSelected(true);
        favoriteButton.setOnClickListener(this);
        libraryTab = findViewById(R.id.tv_library);
        libraryTab.setSelected(false);
        libraryTab.setOnClickListener(this);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);

        // Loads gif_loading as a GIF, which showLoading and hideLoading later cast back to
        // GifDrawable.
        Glide.with(getApplicationContext()).setDefaultRequestOptions(
                new RequestOptions()).asGif().load(R.drawable.gif_loading).into(loadingView);

        // Scales from 0 to 1.3 on both axes about a pivot at 26 dp by 12 dp, over 300 ms;
        // fillAfter false returns the button to its normal size at the end.
        favoriteAnimation = new ScaleAnimation(0f, 1.3f, 0f, 1.3f,
                ThreadUtils.dpToPx(getApplicationContext(), 26f),
                ThreadUtils.dpToPx(getApplicationContext(), 12f));
        favoriteAnimation.setDuration(300);
        favoriteAnimation.setFillAfter(false);
    }

    /**
     * Makes the view visible first, then starts the GIF only if it is not already running.
     */
    final void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            GifDrawable drawable = (GifDrawable) loadingView.getDrawable();
            if (drawable != null && !drawable.isRunning()) {
                drawable.start();
            }
        }
    }

    /**
     * Pause, stop and reset leave the player ready for a new data source. musicPlaying and
     * preparing are cleared even when no player exists.
     */
    private void stopPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        musicPlaying = false;
        preparing = false;
    }

    /**
     * Callers include the pool thread and the network callback, so the rebuild is posted to the UI
     * thread.
     */
    final void refreshPages() {
        runOnUiThread(new RefreshUiRunnable(this));
    }

    @Override
    public void onRefreshRequested() {
        runOnUiThread(new ShowLoadingRunnable(this));
        requestMusicList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "YunMusicListActivity onActivityResult requestCode = "
                + requestCode + ", resultCode = " + resultCode);
    }

    @Override
    public void onBackPressed() {
        // A back press is dropped whenever ClickGuard.isFastClick returns true.
        if (ClickGuard.isFastClick()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/app/yunmusic/YunMusicListActivity", "onClick",
                "onClick(Landroid/view/View;)V");
        // The click is reported first, so even clicks dropped by the guard are reported.
        if (ClickGuard.isFastClick()) {
            return;
        }

        // The favorite and library cases act only when not already selected, so repeat taps do
        // nothing. Each pager is moved only when it has more than 0 or 1 child views, the index it
        // is about to select.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_favorite:
                if (!favoriteButton.isSelected()) {
                    favoriteButton.setSelected(true);
                    libraryTab.setSelected(false);
                    if (topViewPager.getChildCount() > 0) {
                        topViewPager.setCurrentItem(0);
                    }
                    if (viewPager.getChildCount() > 0) {
                        viewPager.setCurrentItem(0);
                    }
                }
                break;
            case R.id.tv_library:
                if (!libraryTab.isSelected()) {
                    favoriteButton.setSelected(false);
                    libraryTab.setSelected(true);
                    if (topViewPager.getChildCount() > 1) {
                        topViewPager.setCurrentItem(1);
                    }
                    if (viewPager.getChildCount() > 1) {
                        viewPager.setCurrentItem(1);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The views must exist before LoadMusicDataRunnable starts, because loading ends in
     * refreshPages touching both pagers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_music_activity_yun_audio_list);

        initViews();
        ThreadPoolHelper.getInstance().execute(new LoadMusicDataRunnable(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler callbacks and messages are dropped, and the reference is cleared.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (topViewPager != null) {
            topViewPager.release();
        }
        if (viewPager != null) {
            viewPager.release();
        }
        // The static fields are reset here because they would otherwise carry over into the next
        // instance.
        playingId = null;
        musicPlaying = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops on every pause and is not restarted in onResume; the pager and the
        // thumbnail cache are paused too.
        MvThumbnailCache.getInstance(getApplicationContext()).pause();
        stopPlayer();
        if (viewPager != null) {
            viewPager.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (viewPager != null) {
            viewPager.resume();
        }
        MvThumbnailCache.getInstance(getApplicationContext()).resume();

        EventReporter.logEvent(this, "home_onresume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (viewPager != null) {
            viewPager.stop();
        }
    }

    @Override
    public void animateFavorite() {
        // Runs when MusicPageListener adds a favorite and a progress listener is set.
        favoriteButton.startAnimation(favoriteAnimation);
    }

    @Override
    public void stopPlayingMusic() {
        // Acts only when a player exists and is playing or preparing, so a call while idle leaves
        // the player as it is.
        if (mediaPlayer != null && (mediaPlayer.isPlaying() || preparing)) {
            stopPlayer();
        }
    }

    /**
     * Synchronized and guarded by preparing, so only one prepareAsync is in flight. A call made
     * during preparation is dropped, not queued. preparing is cleared in onPrepared or by
     * stopPlayer. An empty path does nothing.
     */
    public synchronized void startMusicPlayer(String path) {
        if (preparing) {
            Log.d(TAG, "startMusicPlayer is preparing and return.");
            return;
        }
        try {
            if (!TextUtils.isEmpty(path)) {
                // An existing player that is marked as playing is stopped and reset first, so
                // setDataSource can take the new source.
                if (mediaPlayer == null) {
                    mediaPlayer = new IjkMediaPlayer();
                } else if (mediaPlayer != null && musicPlaying) {
                    stopPlayer();
                }
                preparing = true;
                mediaPlayer.setLooping(true);
                // The same path is passed as both arguments, and whatever path copyAssetIfAbsent
                // returns is used as the data source.
                String finalPath = AssetFileUtils.copyAssetIfAbsent(getApplicationContext(), path, path);
                mediaPlayer.setDataSource(finalPath);
                mediaPlayer.setVolume(1.0f, 1.0f);
                mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(IMediaPlayer mp) {
                        preparing = false;
                        mp.start();
                    }
                });
                mediaPlayer.prepareAsync();
                // musicPlaying becomes true as soon as preparation starts, before onPrepared has
                // run.
                musicPlaying = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            stopPlayer();
        }
    }

    @Override
    public void onMusicSelected(String path) {
        Log.d(TAG, "onFinish: music = " + path);
        startMusicPlayer(path);
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 selects the favorite button and any other page selects the library tab, matching
        // the choices in onClick.
        if (position == 0) {
            favoriteButton.setSelected(true);
            libraryTab.setSelected(false);
        } else {
            favoriteButton.setSelected(false);
            libraryTab.setSelected(true);
        }
    }
}
