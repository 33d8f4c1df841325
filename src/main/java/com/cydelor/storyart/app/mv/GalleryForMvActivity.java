/*
 * Extends the base gallery so the user can pick a fixed number of photos or videos to fill the
 * slots of an MvSelectPhotoAdjustView for a music-video template. onCreate reads the slot count,
 * category and template from the intent, builds one empty StaticElement per slot, and starts a
 * template download on a thread pool when the template files are absent. Picks from the grid, the
 * browse screen and the camera all end in selectItem on the adjust view. The chosen ids live in
 * the static GalleryActivity.mSelectPhotoMap, which is cleared on create and on back, saved in
 * onSaveInstanceState and restored afterwards. Download callbacks touch views only through
 * runOnUiThread, and a top banner ad is refreshed on each resume and released on each pause.
 */
package com.cydelor.storyart.app.mv;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.version2.GalleryActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.mvengine.util.BitmapUtils;
import com.cydelor.storyart.activity.MvCameraItem;
import com.cydelor.storyart.app.ActivityLifecycleTracker;
import com.cydelor.storyart.app.ads.AdController;
import com.cydelor.storyart.app.download.MvDownloadManager;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.common.ads.BannerAdManager;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.bean.GroupBean;
import com.cydelor.storyart.common.net.CustomToast;
import com.cydelor.storyart.common.net.StoragePaths;
import com.cydelor.storyart.common.net.ToastHelper;
import com.cydelor.storyart.core.CameraFileManager;
import com.cydelor.storyart.media.MvSortUtil;
import com.cydelor.storyart.media.ThreadPoolHelper;
import com.cydelor.storyart.prefs.AppConfig;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import music.video.slideshow.maker.R;

public class GalleryForMvActivity extends GalleryActivity
    implements MvDownloadManager.DownloadCallback, MvSelectPhotoAdjustView.MvDownloadListener {

  /**
   * Holds the slots being filled; it stays null until initPhotoAdjustView runs, which is why
   * onDestroy and onFinish check it first.
   */
  MvSelectPhotoAdjustView photoAdjustView;
  RelativeLayout topBannerLayout;
  Activity activity;
  Handler mHandler;
  /**
   * Shared download singleton: paused in onPause, resumed in onResume, and its tasks are cleared
   * in onDestroy.
   */
  private MvDownloadManager mvDataManager = MvDownloadManager.getInstance();
  /**
   * Number of slots to fill; zero makes initPhotoAdjustView finish the activity, and onResume
   * copies it into GalleryActivity.mMaxIndex.
   */
  private int elementCount;
  private ArrayList<StaticElement> staticElements;
  private MvTemplate mvTemplate;
  private CateBean cateBean;
  /**
   * Set by onResourceMissing when the adjust view is waiting on the template; onFailure shows a
   * toast only while it is set, and both download outcomes clear it.
   */
  private boolean downloadPending;
  BannerAdManager adManager = BannerAdManager.getInstance();

  public GalleryForMvActivity() {
    // A no-argument Handler binds to the constructing thread's looper, so takePhotoTask later runs
    // on that thread.
    mHandler = new Handler();
  }

  /**
   * Posted to mHandler by onCameraClick instead of being run inline.
   */
  private final Runnable takePhotoTask =
      new GalleryForMvRunnable(this);

  /**
   * Handed to the adjust view in initPhotoAdjustView.
   */
  private final MvSelectPhotoAdjustView.SelectPhotoClickListener photoSelectClickListener =
      new GalleryForMvSelectCallback(this);

  /**
   * 清除临时文件夹：/data/data/packageName/files/mv/temp下的所有文件。
   */
  private void clearTmpFiles() {
    final String rootPath = getFilesDir() + File.separator + "mv" + File.separator + "temp";
    // Only direct children are deleted; File.delete fails on a subdirectory that still has
    // content, so such entries stay. A missing folder is created and nothing more is done.
    Log.d("GalleryActivity", "cleanTmpFiles root path: " + rootPath);
    if (TextUtils.isEmpty(rootPath)) {
      return;
    }
    File rootDir = new File(rootPath);
    if (!rootDir.exists()) {
      rootDir.mkdirs();
      return;
    }
    // listFiles returns null on an I/O error, which the next check treats like an empty folder.
    File[] files = rootDir.listFiles();
    if (null == files || files.length <= 0) {
      return;
    }
    for (File temp : files) {
      temp.delete();
    }
  }

  /** 拍摄. */
  final void takePhoto() {
    // 16: video gallery type
    if (getPhotoInfoType() == 16) {
      // The target file is registered with CameraFileManager so onActivityResult can read it back
      // when the camera returns; the two branches differ only in the file created and the capture
      // action.
      File file = StoragePaths.createVideoFile();
      CameraFileManager.getInstance().setCameraFile(file);
      MvCameraItem.launchCamera(this, MediaStore.ACTION_VIDEO_CAPTURE, file);
    } else {
      File file = StoragePaths.createPhotoFile();
      CameraFileManager.getInstance().setCameraFile(file);
      MvCameraItem.launchCamera(this, MediaStore.ACTION_IMAGE_CAPTURE, file);
    }
  }

  /**
   * Must run after onCreate has set staticElements, cateBean and mvTemplate, because it hands all
   * three to the view; zero slots closes the screen instead.
   */
  private void initPhotoAdjustView() {
    if (elementCount == 0) {
      finish();
      return;
    }
    photoAdjustView = findViewById(R.id.layout_photo_adjust);
    photoAdjustView.setAdapterData(staticElements, cateBean, mvTemplate);
    photoAdjustView.setMvDownloadListener(this);
    photoAdjustView.setOnSelectPhotoClickListener(photoSelectClickListener);

    findViewById(R.id.ll_titlelayout).setOnClickListener(v -> onFolderClick());
  }

  private void initAdBanner() {
    // adListener is registered under key 693, the same key every banner call in this class uses,
    // and onDestroy unregisters it.
    topBannerLayout = findViewById(R.id.top_banner_50);
    adManager.setListener(693, adListener);
  }

  /**
   * Called from onPause; the next refreshAdBanner therefore decides afresh whether to load a
   * banner or show one.
   */
  private void releaseAdBanner() {
    adManager.destroyBanner(693);
    if (topBannerLayout != null) {
      topBannerLayout.removeAllViews();
    }
  }

  private void refreshAdBanner() {
    // With no banner yet, or one that failed, the old banner is dropped and a new load starts,
    // unless the user is VIP or in an area without ads.
    if (adManager.getBannerView(693) == null || adManager.isFailed(693)) {
      adManager.destroyBanner(693);
      if (!AppConfig.getInstance().isVip() && !AdController.getInstance().isAdUnavailableArea()) {
        adManager.loadBanner(this, 693);
      }
      return;
    }
    // A banner that exists and has not failed is shown only when it has loaded and the user is
    // neither VIP nor in an area without ads.
    if (!adManager.isLoaded(693)
        || AppConfig.getInstance().isVip()
        || AdController.getInstance().isAdUnavailableArea()) {
      return;
    }
    topBannerLayout.removeAllViews();
    if (adManager.getBannerView(693) != null) {
      // A view that already has a parent cannot be added again, since addView throws
      // IllegalStateException, so it is attached only when detached.
      if (adManager.getBannerView(693).getParent() == null) {
        topBannerLayout.addView(adManager.getBannerView(693));
      }
      EventReporter.logEvent(this, "album_banner_ads_onresume");
      AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "ad_show", null);
      Adjust.trackEvent(new AdjustEvent("ADJUST_EVENT_TOKEN"));
    }
    // Reached for every shown banner; it slides the container down from its starting margin.
    animateBannerMargin();
  }

  /**
   * Sets a fixed margin of dpToPx(5) with no animation; the cast requires the container's parent
   * to be a RelativeLayout.
   */
  protected void adjustBannerMargin() {
    if (topBannerLayout == null) {
      return;
    }
    RelativeLayout.LayoutParams layoutMarginParams =
        (RelativeLayout.LayoutParams) topBannerLayout.getLayoutParams();
    int topMargin = ThreadUtils.dpToPx(this, 5.0f);
    layoutMarginParams.topMargin = topMargin;
    topBannerLayout.setLayoutParams(layoutMarginParams);
  }

  public void showSelectLimitToast() {
    String temp = getResources().getString(R.string.mv_str_choose_up);
    // The current selection count fills the placeholder in the mv_str_choose_up format string.
    String s = String.format(temp, String.valueOf(photoAdjustView.getSelectCount()));
    CustomToast.showToast(getApplicationContext(), s);
  }

  protected void animateBannerMargin() {
    if (topBannerLayout == null) {
      return;
    }
    int topMargin = ThreadUtils.dpToPx(this, 5.0f);
    // Animates from the dpToPx(5) value to eleven times it over 500 ms; if dpToPx gives 10, the
    // top margin moves from 10 to 110 pixels.
    ValueAnimator va = ObjectAnimator.ofInt(topMargin, topMargin * 11);
    int duration = 500;
    va.setDuration(duration);
    va.addUpdateListener(
        animation -> {
          if (topBannerLayout == null) {
            return;
          }
          // ofInt supplies an Integer for each frame, and that value is written straight into the
          // layout params.
          int currentValue = (Integer) animation.getAnimatedValue();
          RelativeLayout.LayoutParams layoutMarginParams =
              (RelativeLayout.LayoutParams) topBannerLayout.getLayoutParams();
          layoutMarginParams.topMargin = currentValue;
          topBannerLayout.setLayoutParams(layoutMarginParams);
        });
    va.start();
  }

  @Override
  protected void initViewBinder(LayoutInflater inflater) {
    // Reads cateBean, which onCreate assigns before calling super.onCreate. Video categories get
    // type 17 with preferVideo, and all others get type 1.
    boolean isVideoMv = null != cateBean && cateBean.isVideoMv();
    Property pro = new Property();
    pro.type = isVideoMv ? 17 : 1;
    pro.preferVideo = isVideoMv;
    pro.viewBinder =
        Property.ViewBinder.build()
            .addRoot(LayoutInflater.from(this).inflate(R.layout.activity_gallery_mv_content_layout, null))
            .addTopLayout(
                R.id.rl_top_layout_gallery,
                R.id.top_back,
                R.id.top_title,
                R.id.top_other_bucket,
                R.id.box_ad)
            .addGalleryPhotoLayout(R.id.fm_gallerylayout)
            .addSingleBrowseLayout(
                R.id.viewpage_li,
                R.id.fm_touchviewpager_parent,
                R.id.iv_extra,
                R.id.top_title,
                R.id.ibtn_delete,
                R.id.ibtn_share,
                R.id.ibtn_editor);
    // onClick later reads ivBackId from mViewBinder.
    mProperty = pro;
    mViewBinder = mProperty.viewBinder;
  }

  @Override
  protected void onCameraClick() {
    mHandler.post(takePhotoTask);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      // Request 563 is the camera capture started in takePhoto. An existing file fills the next
      // slot, and a null or missing file only shows the capture-failed toast.
      if (requestCode == 563) {
        final File file = CameraFileManager.getInstance().getCameraFile();
        if (file != null && file.exists()) {
          final String filePath = file.getPath();
          addPhotoPath(filePath);
          photoAdjustView.setOkBtnColor();
        } else {
          CustomToast.showToast(
              getApplicationContext(), getString(R.string.mv_str_capture_fail));
        } // end-if
      } // end-if of camera capture picture.
      else if (requestCode == 566 && data.hasExtra("toback")) {
        finish();
      }
    }
    // super runs for every result, so the base gallery still sees codes handled here.
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // Back only shows the home-page ad and empties the shared selection map.
    AdController.getInstance().showHomePageAd(this, null);
    if (null != GalleryActivity.mSelectPhotoMap) {
      GalleryActivity.mSelectPhotoMap.clear();
    }
  }

  /**
   * Photo is selected in the Browse Activity.
   *
   * @param event Browse Event.
   */
  @Override
  public void onBrowseEvent(BrowseEvent event) {
    handlePhotoSelect(event.getPhotoInfo());
  }

  @Override
  public void onClick(View v) {
    // The back button is handled here and never reaches the base class's click handling; every
    // other click does.
    if (v.getId() == mViewBinder.ivBackId) {
      AdController.getInstance().showHomePageAd(this, null);
      return;
    }
    super.onClick(v);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Intent data is parsed before super.onCreate. An early finish() here still calls it first,
    // as every onCreate must.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
    StrictMode.setVmPolicy(builder.build());
    builder.detectFileUriExposure();

    activity = this;

    // The static map is shared with the base gallery, so picks from an earlier session are dropped
    // here and refilled below from saved state or the editor's intent.
    GalleryActivity.mSelectPhotoMap.clear();
    Intent intent = getIntent();
    GroupBean group = (GroupBean) intent.getSerializableExtra("key_mv_entry_info_group");
    cateBean = (CateBean) intent.getSerializableExtra("key_mv_entry_info");
    mvTemplate = MvSortUtil.buildTemplate(getApplicationContext(), group, cateBean);
    String eleCountStr = intent.getStringExtra("static_element_count");
    // Only digit strings are parsed, so "-1" falls through to the template branch, and "0" parses
    // to zero slots, which makes initPhotoAdjustView finish.
    if (!TextUtils.isEmpty(eleCountStr) && TextUtils.isDigitsOnly(eleCountStr)) {
      elementCount = Integer.parseInt(eleCountStr);
    } else if (mvTemplate == null) {
      FirebaseCrashlytics.getInstance().log("Gallery exit abnormally. intent=" + intent);
      // super.onCreate still runs before finish on this early exit.
      super.onCreate(savedInstanceState);
      finish();
      return;
    } else {
      // Without a count in the intent, the category's image count decides; for example, 4 gives
      // four slots, and 0 or less exits.
      elementCount = cateBean.getResImageNum();
      if (elementCount <= 0) {
        FirebaseCrashlytics.getInstance()
            .log("Gallery exit abnormally. intent=" + intent + ", count=" + elementCount);
        super.onCreate(savedInstanceState);
        finish();
        return;
      } // end-if
    } // end-if

    staticElements = new ArrayList<>();
    // One empty StaticElement per slot, so a count of 5 gives five placeholders.
    for (int i = 0; i < elementCount; i++) {
      staticElements.add(new StaticElement());
    }
    BitmapUtils.initMaxSide(this, elementCount);

    super.onCreate(savedInstanceState);

    // The saved category acts as the marker for restored state; a fresh start clears the temp
    // folder instead of restoring picks.
    if (savedInstanceState == null
        || savedInstanceState.getSerializable("gallery_mv_activity:catebean") == null) {
      clearTmpFiles();
    } else {
      Serializable map = savedInstanceState.getSerializable("gallery_mv_activity:selected_photos");
      if (map != null) {
        HashMap hashMap = (HashMap) map;
        GalleryActivity.mSelectPhotoMap.putAll(hashMap);
      }
    }

    // The download starts only when a template was built and its files are not present yet, and
    // progress comes back through this class's DownloadCallback methods.
    if (mvTemplate != null && !mvDataManager.isTemplateExist(mvTemplate)) {
      LogUtil.debug("GalleryActivity", "devtag::download template " + mvTemplate.getRootPath());
      ThreadPoolHelper.getInstance().execute(() -> mvDataManager.download(this, mvTemplate, this));
    }
    initPhotoAdjustView();
    initAdBanner();

    String from = intent.getStringExtra("key_from");
    ArrayList<Integer> indexList = intent.getIntegerArrayListExtra("key_index");
    ArrayList<StaticElement> elements = intent.getParcelableArrayListExtra("key_element");
    HashMap selectedItems =
        (HashMap) intent.getSerializableExtra("key_mv_select_photos_map");
    // Returning from the editor restores slot indices, elements and ids only when all three extras
    // are present and non-empty. This runs after the saved-state restore, so both can add to the
    // map.
    if (("value_editor_page".equals(from))
        && (isNonEmptyList(elements))
        && (isNonEmptyList(indexList))
        && (isNonEmptyMap(selectedItems))) {
      GalleryActivity.mSelectPhotoMap.putAll(selectedItems);
      photoAdjustView.restoreSelection(indexList, elements);
      photoAdjustView.setOkBtnColor();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pending template downloads are dropped, the adjust view is released, and the ad listener is
    // detached.
    mvDataManager.clearTasks();
    if (photoAdjustView != null) {
      photoAdjustView.destroy();
    }
    adManager.setListener(693, null);
    activity = null;
  }

  @Override
  protected void onPause() {
    super.onPause();
    releaseAdBanner();
    mvDataManager.setPaused(true);
  }

  @Override
  public void onPhotoEvent(PhotoEvent event) {
    // A null event is ignored.
    if (event == null) {
      return;
    }
    handlePhotoSelect(event.getPhotoInfo());
  }

  @Override
  protected void onResume() {
    super.onResume();
    refreshAdBanner();
    mvDataManager.setPaused(false);
    // Each resume publishes the slot count to the base gallery's static mMaxIndex.
    if (elementCount != 0) {
      GalleryActivity.mMaxIndex = elementCount;
    } else {
      GalleryActivity.mMaxIndex = staticElements.size();
    }
    EventReporter.logEvent(this.getApplicationContext(), "album_onresume");
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The category is always saved because onCreate treats it as the marker for restored state;
    // the selection map is saved as a HashMap copy only when non-empty.
    outState.putSerializable("gallery_mv_activity:catebean", cateBean);
    Map<?, ?> map = GalleryActivity.mSelectPhotoMap;
    if (map != null && !map.isEmpty()) {
      outState.putSerializable("gallery_mv_activity:selected_photos", new HashMap<>(map));
    }
  }

  @Override
  public void startDownload() {
    // Called by the adjust view through MvDownloadListener, and it runs the same download as
    // onCreate on the thread pool.
    ThreadPoolHelper.getInstance().execute(() -> mvDataManager.download(this, mvTemplate, this));
  }

  @Override
  public void onResourceMissing() {
    downloadPending = true;
  }

  /* =============================================
   *                   helper methods
   * =============================================
   */

  private void applyPhotoPath(PhotoInfo photo) {
    // Uses the media path in _data; an empty path leaves the slots unchanged.
    final String filePath = photo._data;
    if (!TextUtils.isEmpty(filePath)) {
      photoAdjustView.selectItem(filePath);
    } // end-if
  }

  /**
   * Adds the path of a captured photo the same way a selected photo is handled.
   */
  private void addPhotoPath(String path) {
    if (!TextUtils.isEmpty(path)) {
      photoAdjustView.selectItem(path);
    } // end-if
  }

  @Override
  public void onExists(String fileType, int count, String msg) {
    Log.d("GalleryActivity", "GalleryForMvActivity isLoading ---->" + msg);
  }

  private void handlePhotoSelect(PhotoInfo photo) {
    // When every slot is filled, the limit toast appears only if this screen is on top, and that
    // path returns before the button and event updates. When a slot is free and the screen is on
    // top, the photo id is stored under the current slot index and the slot is filled. In any
    // other case only the button colour and event run.
    if (photoAdjustView.isSelectionFull()) {
      if (ActivityLifecycleTracker.isTopActivity("GalleryForMvActivity")) {
        showSelectLimitToast();
        return;
      }
    } else if (ActivityLifecycleTracker.isTopActivity("GalleryForMvActivity")) {
      GalleryActivity.mSelectPhotoMap.put(photoAdjustView.getSelectedIndex(), photo._id);
      applyPhotoPath(photo);
    }
    photoAdjustView.setOkBtnColor();
    EventReporter.logEvent(this.getApplicationContext(), "album_click_album");
  }

  @Override
  public void onFinish(String fileType, int count, String msg) {
    Log.d("GalleryActivity", "GalleryForMvActivity onFinish ---->" + msg);
    LogUtil.debug("GalleryActivity", "devtag::download finish " + msg);

    // The flag is cleared on the UI thread, the same thread onFailure reads it on.
    runOnUiThread(
        () -> {
          if (downloadPending) {
            downloadPending = false;
          }
        });
    if (null == photoAdjustView) {
      return;
    }
    // The adjust view is told on the UI thread that the template is ready.
    runOnUiThread(
        () -> {
          photoAdjustView.onDownloadFinished();
        });
  }

  @Override
  public void onStart(String fileType, int count) {
    Log.d("GalleryActivity", "GalleryForMvActivity start ---->");
  }

  @Override
  public void onProgress(String fileType, int count, int progress) {
    Log.d("GalleryActivity", "GalleryForMvActivity onProgress ---->" + progress);
  }

  @Override
  public void onFailure(String fileType, int count, String msg) {
    Log.d("GalleryActivity", "GalleryForMvActivity onFailure");
    LogUtil.debug("GalleryActivity", "devtag::download failure " + fileType + ", error " + msg);

    // Runs on the UI thread; the adjust view stops waiting whether or not a toast was shown.
    runOnUiThread(
        () -> {
          if (downloadPending) {
            downloadPending = false;
            // The toast appears only if the user was waiting after onResourceMissing. "timeout" gets
            // its own message.
            ToastHelper.showToastRes(
                GalleryForMvActivity.this,
                msg.equals("timeout") ? R.string.download_timeout : R.string.mv_str_net_error);
          }
          if (photoAdjustView != null) {
            photoAdjustView.cancelWaiting();
          }
        });
  }

  @Override
  public void onPrepareFailed() {
    // The toast is posted to the UI thread.
    runOnUiThread(
        () ->
            Toast.makeText(
                    getApplicationContext(),
                    R.string.edt_tst_load_failed,
                    Toast.LENGTH_SHORT)
                .show());
  }

  /**
   * Null and empty both count as absent for the editor restore.
   */
  private static boolean isNonEmptyList(ArrayList<?> list) {
    return list != null && list.size() > 0;
  }

  private static boolean isNonEmptyMap(HashMap<?, ?> map) {
    return map != null && map.size() > 0;
  }

  /**
   * Field initializers run at construction, before initAdBanner registers this listener.
   */
  private final BannerAdManager.BannerStateListener adListener =
      new GalleryAdListener(this);
}
