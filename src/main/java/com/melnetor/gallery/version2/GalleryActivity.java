package com.melnetor.gallery.version2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melnetor.gallery.GalleryDataServer;
import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.Type;
import com.melnetor.gallery.imgbrowse.ImgViewPagerAdapter;
import com.melnetor.gallery.imgbrowse.TouchViewPager;
import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.messageevent.DeleteImageEvent;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.messageevent.ToCameraEvent;
import com.melnetor.gallery.util.ViewUtils;
import com.cydelor.common.ui.permission.AppSettingsHelper;
import com.cydelor.gallery.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The gallery screen: a title bar with the open bucket's name, the grid of that bucket (photo
 * and video tabs for type 17), the folder list over it, and a full-screen browse pane. Taps on
 * the grid arrive as PhotoEvent and BrowseEvent, the camera cell as onCameraClick(); subclasses
 * override those to pick.
 */
public class GalleryActivity extends Activity implements View.OnClickListener, GalleryDataServer.ClientListener {
    /** The picks of the open gallery: slot index to the item's _id. */
    public static Map<Integer, Integer> mSelectPhotoMap = new HashMap<>();
    /** How many slots the open gallery fills. */
    public static int mMaxIndex = 1;
    private static final int REQUEST_STORAGE = 0x101;

    protected Property mProperty;
    protected Property.ViewBinder mViewBinder;
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    GalleryLayoutEx mGalleryLayout;
    boolean mIsShowPhoto = true;
    TextView mTvTitle;
    String BucketName;
    GalleryDataServer mGalleryDataServer;
    public Dialog mDeleteAlterDialog;
    View mViewBrowseLayout;
    public List<PhotoInfo> mImgList;
    public int mCurrIndex = -1;
    protected ImgViewPagerAdapter mImgViewPagerAdapter;
    protected TouchViewPager mBrowseTouchViewPager;
    Runnable mRefreshRunnable = new DataRefreshTask(this);
    private List<GalleryUtil.BucketInfo> mBuckets = new ArrayList<>();
    private View mOtherBucket;

    /** Sets mProperty and mViewBinder: by default photos, on the library's own layout. */
    protected void initViewBinder(LayoutInflater inflater) {
        mProperty = new Property();
        mProperty.viewBinder = Property.ViewBinder.build()
                .addRoot(inflater.inflate(R.layout.gallery_activity_layout, null))
                .addTopLayout(R.id.rl_top_layout_gallery, R.id.top_back, R.id.top_title,
                        R.id.top_other_bucket, R.id.box_ad)
                .addGalleryPhotoLayout(R.id.fm_gallerylayout)
                .addSingleBrowseLayout(R.id.viewpage_li, R.id.fm_touchviewpager_parent, R.id.iv_extra,
                        R.id.top_title, R.id.ibtn_delete, R.id.ibtn_share, R.id.ibtn_editor);
        mViewBinder = mProperty.viewBinder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViewBinder(getLayoutInflater());
        setContentView(mViewBinder.root);
        mTvTitle = findViewById(mViewBinder.tvTitleId);
        mOtherBucket = findViewById(mViewBinder.otherBucketId);
        for (int id : new int[]{mViewBinder.ivBackId, mViewBinder.tvTitleId, mViewBinder.otherBucketId, mViewBinder.deleteId}) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
        mGalleryLayout = new GalleryLayoutEx(this);
        mGalleryLayout.setStyle(Style.SINGLE);
        mGalleryLayout.setProperty(mProperty);
        ((ViewGroup) findViewById(mViewBinder.galleryLayoutId)).addView(mGalleryLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGalleryLayout.getView(GalleryLayoutEx.FOLDER_COVER).setOnClickListener(new BucketSelectListener(this));

        mViewBrowseLayout = findViewById(mViewBinder.browseLayoutId);
        ViewGroup pagerParent = findViewById(mViewBinder.browsePagerParentId);
        if (mViewBrowseLayout != null && pagerParent != null) {
            mViewBrowseLayout.setVisibility(View.GONE);
            mBrowseTouchViewPager = new TouchViewPager(this);
            pagerParent.addView(mBrowseTouchViewPager);
            mBrowseTouchViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mCurrIndex = position;
                    checkEditorEnable(position);
                }
            });
        }

        EventBus.getDefault().register(this);
        mGalleryDataServer = new GalleryDataServer(this);
        String[] permissions = Build.VERSION.SDK_INT >= 33 && getApplicationInfo().targetSdkVersion >= 33
                ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (checkSelfPermission(permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            mHandler.post(mRefreshRunnable);
        } else {
            requestPermissions(permissions, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mHandler.post(mRefreshRunnable);
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.gallery_permission_storage)
                .setPositiveButton(R.string.gallery_permission_settings, null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(createPermissionListener(dialog));
    }

    /** The storage dialog's settings button: opens the app's detail settings. */
    protected View.OnClickListener createPermissionListener(Dialog dialog) {
        return new PermissionSettingsListener(this, 4, dialog);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mHandler.removeCallbacks(mRefreshRunnable);
        if (mImgViewPagerAdapter != null) {
            mImgViewPagerAdapter.onDestroy();
        }
        mGalleryLayout.onDetach();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mImgViewPagerAdapter != null) {
            mImgViewPagerAdapter.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mImgViewPagerAdapter != null) {
            mImgViewPagerAdapter.onResume();
        }
    }

    /** Keeps the open bucket across refreshes, else opens the first. */
    @Override
    public void onGalleryDataLoaded(List<GalleryUtil.BucketInfo> buckets) {
        mBuckets = buckets;
        GalleryUtil.BucketInfo open = buckets.isEmpty()
                ? new GalleryUtil.BucketInfo("", new ArrayList<>()) : buckets.get(0);
        for (GalleryUtil.BucketInfo bucket : buckets) {
            if (bucket.name != null && bucket.name.equals(BucketName)) {
                open = bucket;
            }
        }
        showBucket(open);
    }

    private void showBucket(GalleryUtil.BucketInfo bucket) {
        BucketName = bucket.name;
        if (mTvTitle != null) {
            mTvTitle.setText(bucket.name);
        }
        mGalleryLayout.updateData(bucket, this);
    }

    /** A tapped row of the folder list. */
    @Subscribe
    public void onBucketSelected(GalleryUtil.BucketInfo bucket) {
        showBucket(bucket);
        mIsShowPhoto = true;
        switchTitleArrow();
    }

    /** Opens the folder list, or closes it when open. */
    protected void onFolderClick() {
        if (mGalleryLayout.getType() == GalleryLayoutEx.TYPE_PHOTO_FOLDER) {
            mGalleryLayout.updateData(null, this);
            mIsShowPhoto = true;
        } else {
            mGalleryLayout.updateFolders(mBuckets);
            mIsShowPhoto = false;
        }
        switchTitleArrow();
    }

    void switchTitleArrow() {
        if (mOtherBucket != null) {
            mOtherBucket.setRotation(mIsShowPhoto ? 0 : 180);
        }
    }

    public int getPhotoInfoType() {
        return mGalleryLayout.getPhotoInfoType();
    }

    public void updateGalleryView() {
        mGalleryLayout.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mViewBinder.ivBackId) {
            OnBackClick(true);
        } else if (id == mViewBinder.deleteId) {
            showDeleteDialog();
        } else if (id == mViewBinder.tvTitleId || id == mViewBinder.otherBucketId) {
            onFolderClick();
        }
    }

    @Override
    public void onBackPressed() {
        if (mGalleryLayout.getType() == GalleryLayoutEx.TYPE_PHOTO_FOLDER) {
            onFolderClick();
            return;
        }
        OnBackClick(true);
    }

    /** Closes the browse pane when open, else finishes when asked to. */
    void OnBackClick(boolean finishGallery) {
        if (mViewBrowseLayout != null && mViewBrowseLayout.getVisibility() == View.VISIBLE) {
            mViewBrowseLayout.setVisibility(View.GONE);
            if (mImgViewPagerAdapter != null) {
                mImgViewPagerAdapter.onPause();
            }
            return;
        }
        if (finishGallery) {
            finish();
        }
    }

    @Subscribe
    public void onPhotoEvent(PhotoEvent event) {
        browse(event.getPhotoInfo(), new GalleryLoadCallback(this, event.getPhotoInfo()));
    }

    @Subscribe
    public void onBrowseEvent(BrowseEvent event) {
        browse(event.getPhotoInfo(), new GalleryLoadCallback(this, event.getPhotoInfo()));
    }

    /** A delete in the image browser reloads the grid, as the pane's own delete does. */
    @Subscribe
    public void onDeleteImageEvent(DeleteImageEvent event) {
        mHandler.removeCallbacks(mRefreshRunnable);
        mHandler.postDelayed(mRefreshRunnable, 400);
    }

    @Subscribe
    public void onToCameraEvent(ToCameraEvent event) {
        onCameraClick();
    }

    /** The camera cell was tapped: subclasses start their capture. */
    protected void onCameraClick() {
    }

    /**
     * Shows the open tab's items of the open bucket full screen, from the given one; the callback
     * gets the pane's size once laid out.
     */
    void browse(PhotoInfo info, ViewUtils.Call sizeCallback) {
        GalleryUtil.BucketInfo bucket = mGalleryLayout.getBucketInfo();
        if (mViewBrowseLayout == null || bucket == null) {
            return;
        }
        boolean videos = getPhotoInfoType() == 16;
        mImgList = new ArrayList<>();
        for (PhotoInfo item : bucket.innerItem) {
            if (videos ? item.isVideo() : item.getType() == Type.PHOTO) {
                mImgList.add(item);
            }
        }
        mCurrIndex = mImgList.indexOf(info);
        mViewBrowseLayout.setVisibility(View.VISIBLE);
        ViewUtils.getViewSize(mBrowseTouchViewPager, sizeCallback);
    }

    protected void initViewPageDateAdapter(PhotoInfo info, int width, int height) {
        if (mImgViewPagerAdapter != null) {
            mBrowseTouchViewPager.removeOnPageChangeListener(mImgViewPagerAdapter);
            mImgViewPagerAdapter.onDestroy();
        }
        mImgViewPagerAdapter = new ImgViewPagerAdapter(this, mImgList);
        mImgViewPagerAdapter.setSize(width, height);
        mImgViewPagerAdapter.initPosition(mCurrIndex);
        mBrowseTouchViewPager.setAdapter(mImgViewPagerAdapter);
        mBrowseTouchViewPager.addOnPageChangeListener(mImgViewPagerAdapter);
        mBrowseTouchViewPager.setCurrentItem(mCurrIndex);
        checkEditorEnable(mCurrIndex);
    }

    private void showDeleteDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.gallery_delete_confirm)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        mDeleteAlterDialog = dialog;
        bindDeleteButtons(dialog.getButton(DialogInterface.BUTTON_POSITIVE),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
    }

    /** The delete dialog's buttons: delete the browsed item, or keep it. */
    protected void bindDeleteButtons(View confirm, View cancel) {
        confirm.setOnClickListener(new DeleteConfirmListener(this));
        cancel.setOnClickListener(new DeleteCancelListener(this));
    }

    /** The editor button works on a photo only. */
    public void checkEditorEnable(int index) {
        View editor = findViewById(mViewBinder.editorId);
        if (editor != null) {
            editor.setEnabled(mImgList != null && index >= 0 && index < mImgList.size()
                    && !mImgList.get(index).isVideo());
        }
    }

    public void getAppDetailSettingIntent(Activity activity) {
        AppSettingsHelper.startPermissionSettings(activity);
    }
}
