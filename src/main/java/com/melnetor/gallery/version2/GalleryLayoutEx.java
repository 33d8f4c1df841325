/*
 * Hosts a photo picker view: setProperty builds either a TabsLayout (when the property type is 17)
 * or a single PhotoGridPage as the bottom layer, then stacks a folder list above it that slides in
 * from the top. Refresh, data loads and photo info type queries are forwarded to whichever of the
 * two was built. setProperty must therefore run before updateData, updateFolders,
 * notifyDataSetChanged or getType, since they dereference fields it creates. setStyle must come
 * before setProperty, because the style is handed over only when the page is built.
 */
package com.melnetor.gallery.version2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.GalleryLayout;
import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.OnResultListener;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.adapter.PhotoFolderAdapter;
import com.melnetor.gallery.data.PhotoInfo;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.gallery.R;

import java.util.List;
import java.util.Random;

public class GalleryLayoutEx extends FrameLayout {

    public static final String TAG = GalleryLayout.class.getName();
    /**
     * Static, so the column count and the item width derived from it in initControls are shared by
     * every instance.
     */
    public static int mPhotoColumn = 4;
    public static int mPhotoItemWidth;//单图宽
    public static final int TYPE_PHOTO = 1;// 目录不可见时的阶段
    public static final int TYPE_PHOTO_FOLDER = 2;// 目录可见时的阶段
    public static final int ROOT_FOLDER = 3; // V2层级的目录id标记
    public static final int FOLDER_COVER = 4; // V2层级的目录模式下folder的点击区域

    protected Context mContext = null;
    protected Activity mActivity = null;

    /**
     * Set only by updateData, and only with a non-null bucket, so it keeps the last bucket
     * actually loaded.
     */
    protected GalleryUtil.BucketInfo mBucketInfo;//当前选中的文件夹

    LinearLayout rootFolderLayout;// 目录视图背景
    private ImageView folderBottem;// 文件夹布局外底部
    private TabsLayout mTabLayout;// tablayout承载的布局
    private PhotoGridPage mSingleLayout;  // single模式的底层布局

    protected Style mStyle = Style.SINGLE; // 默认为单选
    // 照片所在文件夹相应的RecyclerView
    protected RecyclerView mRecyclerViewPhotoFolder = null; // 图片文件夹对应的列表
    private PhotoFolderAdapter mPhotoFolderAdapter = null;          // 文件夹适配器
    protected Animation mAnimIn = null;
    protected Animation mAnimOut = null;
    // 用户设置的信息
    private Property mProperty = null;
    /**
     * Stays -1 until jumpToOtherActivityThroughGallery first launches an activity, then keeps the
     * last request code used.
     */
    int mCurrentRequestCode = -1;

    public GalleryLayoutEx(Context context) {
        super(context);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        mContext = context;
    }

    public GalleryLayoutEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GalleryLayoutEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        mContext = context;
    }

    private void addFolderView() {
        // The folder list takes two thirds of the screen height (2400 px gives 1600 px), and the
        // clickable bottom image fills the rest, so taps below the list are consumed instead of
        // reaching the grid underneath.
        int folderHeight = ThreadUtils.getScreenHeight(mContext) * 2 / 3;
        rootFolderLayout = new LinearLayout(mContext);
        rootFolderLayout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams rootLayoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, folderHeight);
        // Relies on initControls creating mRecyclerViewPhotoFolder just before calling this
        // method.
        rootFolderLayout.addView(mRecyclerViewPhotoFolder, rootLayoutParams);
        folderBottem = new ImageView(mContext);
        folderBottem.setClickable(true);
        folderBottem.setBackgroundColor(getResources().getColor(R.color.gallery_root_folder));
        rootFolderLayout.addView(folderBottem, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(rootFolderLayout, layoutParams);
    }

    /**
     * Looks up the action configured for viewId and applies its resource as an image, text or
     * background depending on the widget's class; returns true only when something was applied, so
     * a resId of 0 or a null widget leaves the default look.
     */
    private boolean bindPropertyResId(View widget, String viewId) {
        if (mProperty != null && mProperty.mapActions.get(viewId) != null) {
            int resId = mProperty.mapActions.get(viewId).resId;
            if (resId != 0 && widget != null) {
                if (widget instanceof ImageView) {
                    ((ImageView) widget).setImageResource(resId);
                } else if (widget instanceof TextView) {
                    ((TextView) widget).setText(resId);
                } else {
                    widget.setBackgroundResource(resId);
                }
                return true;
            }
        }
        return false;
    }


    /**
     * The configured listener turns the picked item into an Intent, which is launched here;
     * returns false when no listener is set or it yields no Intent.
     */
    private boolean bindPropertyRunnable(String viewId, PhotoInfo result) {
        if (mProperty != null && mProperty.mapActions.get(viewId) != null) {
            OnResultListener<PhotoInfo> listener = mProperty.mapActions.get(viewId).runnable;
            if (listener != null) {
                return jumpToOtherActivityThroughGallery(listener.onResultAttached(result));
            }
        }
        return false;
    }

    public GalleryUtil.BucketInfo getBucketInfo() {
        return mBucketInfo;
    }

    public int getPhotoInfoType() {
        if (mProperty.type == 17) {
            return mTabLayout.getPhotoInfoType();
        } else {
            return mSingleLayout.getType();
        }
    }

    /**
     * 获取用户当前处于什么阶段：目录可见时为 TYPE_PHOTO_FOLDER，否则为 TYPE_PHOTO
     */
    public int getType() {
        if (rootFolderLayout.getVisibility() == VISIBLE) {
            return TYPE_PHOTO_FOLDER;
        }
        return TYPE_PHOTO;
    }

    /**
     * 根据layoutType获取对应的view
     */
    public View getView(int layoutType) {
        switch (layoutType) {
            case GalleryLayoutEx.ROOT_FOLDER:
                return rootFolderLayout;
            case GalleryLayoutEx.FOLDER_COVER:
                return folderBottem;
        }
        return null;
    }

    protected void initControls() {
        // Computed before either page is built; e.g. a 1080 px wide display with 4 columns gives
        // 270 px, and updateFolders later sizes folder thumbnails from this value.
        mPhotoItemWidth = getResources().getDisplayMetrics().widthPixels / mPhotoColumn;
        View root;
        if (mProperty.type == 17) {
            mTabLayout = new TabsLayout(this, mProperty, mStyle);
            root = mTabLayout.init();
        } else {
            mSingleLayout = new PhotoGridPage(this, mProperty, mStyle);
            root = mSingleLayout.createView();
        }
        // The page is added first so the folder panel, added afterwards, draws above it.
        addView(root, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        //根视图添加目录布局
        mRecyclerViewPhotoFolder = new RecyclerView(mContext);
        mRecyclerViewPhotoFolder.setLayoutManager(new LinearLayoutManager(mContext));
        addFolderView();
        // Hidden at start, so getType reports TYPE_PHOTO until updateFolders opens the panel.
        rootFolderLayout.setVisibility(GONE);
        // Slides in from one full own height above (-1.0) down to its resting place; mAnimOut runs
        // the reverse path upward.
        mAnimIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mAnimOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        mAnimIn.setDuration(200);
        mAnimOut.setDuration(200);
        // updateData only starts the out-animation and never changes the panel's visibility
        // itself, so any hiding after the slide-out comes from this listener.
        mAnimOut.setAnimationListener(new FolderHideAnimListener(this));
    }

    /**
     * 监听返回事件
     */
    public boolean onBackPressed() {
        return false;
    }

    protected boolean jumpToOtherActivityThroughGallery(Intent intent) {
        // Also returns false once onDetach has cleared mContext, or when the context is not an
        // Activity.
        if (null == intent) {
            return false;
        }
        if (mContext != null && mContext instanceof Activity) {
            Activity context = (Activity) mContext;
            // 重新随机生成请求码，直到其为 258
            while (mCurrentRequestCode != 258) {
                mCurrentRequestCode = new Random().nextInt((int) Math.pow(2, 15));
            }
            context.startActivityForResult(intent, mCurrentRequestCode);
            return true;
        }
        return false;
    }

    public void notifyDataSetChanged() {
        if (mProperty.type == 17) {
            mTabLayout.notifyDataSetChanged();
        } else {
            mSingleLayout.refresh();
        }
    }

    /**
     * Drops the context references so the host activity is not held; a later updateFolders would
     * build a fresh adapter because the field is null.
     */
    public void onDetach() {
        mActivity = null;
        mContext = null;
        mPhotoFolderAdapter = null;
    }

    public void setProperty(Property mProperty) {
        this.mProperty = mProperty;
        initControls();
    }

    public void setStyle(Style mCallType) {
        this.mStyle = mCallType;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding the whole layout closes the folder panel at once, without animation, so the panel
        // does not reappear when the layout is shown again.
        if (visibility != VISIBLE && rootFolderLayout != null
                && rootFolderLayout.getVisibility() != GONE) {
            rootFolderLayout.setVisibility(GONE);
        }
    }

    public void updateData(GalleryUtil.BucketInfo bucketinfo, Activity ac) {
        // A null bucket skips the load, but an open folder panel is still animated out.
        if (bucketinfo != null) {
            mBucketInfo = bucketinfo;
            if (mProperty.type == 17) {
                mTabLayout.updateData(bucketinfo, ac);
            } else {
                mSingleLayout.loadBucket(bucketinfo, ac);
            }
        }
        if (rootFolderLayout.getVisibility() != GONE) {
            rootFolderLayout.startAnimation(mAnimOut);
        }

    }

    public void updateFolders(List<GalleryUtil.BucketInfo> bucketInfos) {
        // The adapter is created once, with thumbnails at three quarters of the item width (270 *
        // 3 / 4 = 202 px); later lists go through its updateData. A null list changes nothing in
        // the adapter but still opens the panel.
        if (bucketInfos != null) {
            if (mPhotoFolderAdapter == null) {
                mPhotoFolderAdapter = new PhotoFolderAdapter(mContext, bucketInfos,
                        mPhotoItemWidth * 3 / 4);
                mRecyclerViewPhotoFolder.setAdapter(mPhotoFolderAdapter);
            } else {
                mPhotoFolderAdapter.updateData(bucketInfos);
            }
        }
        // bringToFront puts the panel above the grid; the check stops repeated calls from
        // replaying the slide-in while it is already shown.
        if (rootFolderLayout.getVisibility() != VISIBLE) {
            rootFolderLayout.bringToFront();
            rootFolderLayout.setVisibility(VISIBLE);
            rootFolderLayout.startAnimation(mAnimIn);
        }
    }

}
