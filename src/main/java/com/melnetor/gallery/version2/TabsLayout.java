/*
 * Builds and drives a two-tab gallery page that splits one bucket's items into an image list and a
 * video list, each shown in its own RecyclerView inside a ViewPager. init() inflates the layout,
 * picks the starting tab from mProperty.preferVideo, and attaches TabsPagerAdapter and
 * TabPageChangeListener. updateData(BucketInfo, Activity) rebuilds both lists and then pushes each
 * one through updateData(int) to the CategoryHolder stored for its type. Tab clicks go through
 * onClick to switchTab and then switchContent. Page 0 holds images (type 1) and page 1 holds
 * videos (type 16).
 */
package com.melnetor.gallery.version2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.Type;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.gallery.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabsLayout implements View.OnClickListener{
    private static final String TAG = TabsLayout.class.getSimpleName();
    final ViewGroup parent;
    private final Property mProperty;
    private final Style mStyle;
    /**
     * Set only when the parent's context is an Activity; otherwise null is passed to each new
     * LayoutAdapterEx.
     */
    private Activity mActivity = null;
    TextView mTvVideo = null;
    TextView mTvImage = null;
    /**
     * The selected tab; comparing it with mTvVideo gives the current view type.
     */
    private TextView mSelectView = null;
    private ViewPager mViewPager = null;
    // keyed by view type: 1 for images, 16 for videos
    Map<Integer, CategoryHolder> mMapRecyclerViews = new HashMap<>(
            NUMBER_CATEGORY);
    /**
     * Initial capacity of mMapRecyclerViews, one slot per tab.
     */
    private static final int NUMBER_CATEGORY = 2;
    private GalleryUtil.BucketInfo mBucketInfo;
    private ArrayList<PhotoInfo> mListImageData = new ArrayList<>(); // 图片列表
    private ArrayList<PhotoInfo> mListVideoData = new ArrayList<>(); // 视频列表

    TabsLayout(ViewGroup parent, Property property, Style style){
        this.parent = parent;
        mProperty = property;
        mStyle = style;

        if (this.parent.getContext() instanceof Activity) {
            this.mActivity = (Activity) this.parent.getContext();
        }
    }

    /**
     * Any selection other than the video tab, null included, counts as images (type 1).
     */
    private int getCurrentViewType() {
        return mSelectView == mTvVideo ? 16
                : 1;
    }

    private String getString(int id) {
        return parent.getResources().getString(id);
    }

    /**
     * Maps the clicked id to a pager page (tv_video to 1, anything else to 0) and refreshes that
     * type's list; it does nothing until init() has set mViewPager.
     */
    final void switchContent(int id) {
        if (mViewPager != null) {
            int item = id == R.id.tv_video ? 1 : 0;
            mViewPager.setCurrentItem(item);
            updateData(id == R.id.tv_video ? 16
                    : 1);
        }
    }

    /**
     * Clears the old tab's selected state before selecting the new one, so only one tab shows as
     * selected; view must not be null.
     */
    final void switchTab(TextView view) {

        if (mSelectView != null) {
            mSelectView.setSelected(false);
        }
        mSelectView = view;
        mSelectView.setSelected(true);

    }

    /**
     * Unlike getCurrentViewType, this reads the selected view's id, and before any tab is selected
     * it falls back to preferVideo: 16 if it is set, else 1.
     */
    public  int getPhotoInfoType() {
        if (mSelectView != null) {
            return mSelectView.getId() == R.id.tv_video ? 16
                    : 1;
        } else {
            if (mProperty.preferVideo) {
                return 16;
            }
            return 1;
        }
    }
    /**
     * Must run before the tab and pager methods, which read the views it sets. With preferVideo
     * true, for example, it selects tv_video and opens page 1.
     */
    View init(){

        // Inflated with no parent, so the returned view is not attached here.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_gallery_photos, null);
        mTvVideo = (TextView) rootView.findViewById(R.id.tv_video);
        mTvImage = (TextView) rootView.findViewById(R.id.tv_image);
        mTvVideo.setOnClickListener(this);
        mTvImage.setOnClickListener(this);

        if (!mProperty.preferVideo) {
            mSelectView = mTvImage;
        } else {
            mSelectView = mTvVideo;
        }
        mSelectView.setSelected(true);
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        mViewPager.setBackgroundColor(0xff000000);
        mViewPager.setAdapter(new TabsPagerAdapter(this));
        mViewPager.addOnPageChangeListener(new TabPageChangeListener(this));
        mViewPager.setCurrentItem(mSelectView.getId() == R.id.tv_video ? 1 : 0);

        return rootView;
    }

    /**
     * Refreshes only the selected tab: it tells that tab's adapter the data changed, and it shows
     * the empty placeholder with the image or video message when that tab's list is empty. Without
     * a holder for the type it returns early.
     */
    public void notifyDataSetChanged() {
        int type = getCurrentViewType();
        CategoryHolder holder = mMapRecyclerViews.get(type);
        if (holder == null) {
            return;
        }

        boolean isVideo = type == 16;
        List data = isVideo ? mListVideoData : mListImageData;
        RecyclerView rxRView = holder.recyclerView;
        if (rxRView != null) {
            LayoutAdapterEx adapter = (LayoutAdapterEx) rxRView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
        holder.nullImageLayout.setVisibility(data.isEmpty() ? View.VISIBLE
                : View.GONE);
        if (data.isEmpty()) {
            holder.nullDataText
                    .setText(getString(isVideo ? R.string.gallery_null_video_data
                            : R.string.gallery_null_photo_data));
        }
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/cam001/gallery/version2/TabsLayout", "onClick",
                "onClick(Landroid/view/View;)V");
        // Both tabs are TextViews, so a click on either one selects it and then moves the pager.
        if (v instanceof TextView) {
            switchTab((TextView) v);
            switchContent(v.getId());
        }
    }
    /**
     * A null bucketInfo keeps the current lists but still pushes them to both tabs.
     */
    public void updateData(GalleryUtil.BucketInfo bucketInfo, Activity instance) {
        if (bucketInfo != null) {
            mBucketInfo = bucketInfo;
            // Both lists are cleared first, so each call replaces the data rather than adding to
            // it.
            mListImageData.clear();
            mListVideoData.clear();
            List<PhotoInfo> data = GalleryUtil.collectPhotoInfos(mProperty, instance, bucketInfo.innerItem);

            if (data != null) {
                // type 1 goes to the image list, type 2 to the video list, any other type to both
                for (PhotoInfo item : data) {
                    if (item.getType() != Type.PHOTO && item.getType() != Type.VIDEO) {
                        mListImageData.add(item);
                        mListVideoData.add(item);
                    }
                    if (item.getType() == Type.PHOTO) {
                        mListImageData.add(item);
                    }
                    if (item.getType() == Type.VIDEO) {
                        mListVideoData.add(item);
                    }
                }
            }


            // move each entry of another type to just before the next matching entry
            PhotoInfo firstVideoInfo = null;
            // A non-matching entry is removed and held, and i-- keeps the next entry from being
            // skipped; at the next photo, the held entry is put back just before it and i++ steps
            // past it. For [P1, X, P2], X leaves index 1, the loop meets P2 at index 1, and X goes
            // back there, giving [P1, X, P2].
            for (int i = 0; i < mListImageData.size(); i++) {
                if (mListImageData.get(i).getType() == Type.PHOTO) {
                    if (firstVideoInfo != null) {
                        mListImageData.add(i, firstVideoInfo);
                        i++;
                        firstVideoInfo = null;
                    }
                } else {
                    firstVideoInfo = mListImageData.remove(i--);
                }

            }

            firstVideoInfo = null;
            // The same pass runs over the video list, keyed on Type.VIDEO.
            for (int i = 0; i < mListVideoData.size(); i++) {
                if (mListVideoData.get(i).getType() == Type.VIDEO) {
                    if (firstVideoInfo != null) {
                        mListVideoData.add(i, firstVideoInfo);
                        i++;
                        firstVideoInfo = null;
                    }

                } else {
                    firstVideoInfo = mListVideoData.remove(i--);
                }
            }
        }
        // Both types are pushed whichever tab is selected.
        updateData(1);
        updateData(16);
    }

    /**
     * Creates the holder's LayoutAdapterEx on first use and hands it the list for the type, then
     * shows or hides the empty placeholder; a type with no holder is skipped.
     */
    final  void updateData(int type) {
        CategoryHolder holder = mMapRecyclerViews.get(type);
        if (holder == null) {
            return;
        }
        boolean isVideo = type == 16;
        List data = isVideo ? mListVideoData : mListImageData;

        RecyclerView rxRView = holder.recyclerView;
        if (rxRView != null) {
            LayoutAdapterEx adapter = (LayoutAdapterEx) rxRView.getAdapter();
            if (adapter == null) {
                adapter = new LayoutAdapterEx(mStyle, mActivity, rxRView, mProperty);
                rxRView.setAdapter(adapter);
            }
            adapter.UpdateDataImageList(data);
        }

        holder.nullImageLayout.setVisibility(data.isEmpty() ? View.VISIBLE
                : View.GONE);
        if (data.isEmpty()) {
            holder.nullDataText
                    .setText(getString(isVideo ? R.string.gallery_null_video_data
                            : R.string.gallery_null_photo_data));
        }
    }
    /**
     * Views of one tab page, looked up once from its root; null_data_text is looked up inside the
     * empty-state layout, so that layout must contain it.
     */
    class CategoryHolder {
        View rootView;
        View nullImageLayout;
        TextView nullDataText;
        RecyclerView recyclerView;


        CategoryHolder(View rootView) {
            this.rootView = rootView;
            this.nullImageLayout = rootView
                    .findViewById(R.id.rl_nullimage_alter);
            this.nullDataText = (TextView) this.nullImageLayout
                    .findViewById(R.id.null_data_text);
            this.recyclerView = (RecyclerView) rootView
                    .findViewById(R.id.recyclerview);
        }
    }
}
