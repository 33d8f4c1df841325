/*
 * Feeds a RecyclerView grid of photos and videos. Items arrive through UpdateDataImageList or
 * setMediaMode, which drop entries with a null name or a .gif/.GIF name, and each is bound by view
 * type to a date, camera, photo or builder-made holder. Photo cells load a thumbnail, a video
 * frame through AlbumManager's loader or otherwise a Glide bitmap, then show selection state for
 * the current Style. In SINGLE that state comes from GalleryActivity's shared selection map, and
 * in EDIT from this adapter's own edit list. changeMode switches between SINGLE and EDIT and
 * rebinds every cell.
 */
package com.melnetor.gallery.version2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melnetor.gallery.IStyleController;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.Type;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.helper.AlbumManager;
import com.melnetor.gallery.viewholder.BaseViewHolder;
import com.melnetor.gallery.viewholder.CameraViewHolder;
import com.melnetor.gallery.viewholder.DateViewHolder;
import com.melnetor.gallery.viewholder.PhotoViewHolder;
import com.melnetor.gallery.viewholder.ViewHolderBuilder;
import com.melnetor.gallery.widget.PhotoView;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.gallery.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LayoutAdapterEx extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IStyleController {

    Activity mActivity;

    /**
     * Static application context, overwritten by each new adapter and shared by all instances.
     */
    protected static Context mContext;
    private Style mStyle = Style.SINGLE; // 默认打开模式 为单选模式
    /**
     * Items picked while in EDIT style; getEditList hands out this live list itself.
     */
    private List<PhotoInfo> mIndexEditList = new ArrayList<>(); // 编辑的图片路径
    protected final ArrayList<PhotoInfo> mData = new ArrayList<>(); // 数据集合

    private boolean mEnableLongClick = true;  // 默认开启长按预览功能
    private boolean mEnableBrowse = true;     // 默认开启点击预览功能

    protected boolean mEnableCameraView = false;    // list 里面是否含有cameraview
    private Property mProperty = null; // 设置样式

    /**
     * Pads to two digits, e.g. 5 becomes "05"; larger values are printed in full.
     */
    private final DecimalFormat FORMAT = new DecimalFormat("00");//一直为两位

    private RecyclerView mRecyclerView;

    protected int mPhotoItemWidth;//单图宽

    /**
     * activity must be non-null because its application context is read at once; long click is
     * forced on and enableAds does nothing here.
     */
    public LayoutAdapterEx(Style mode, Activity activity, RecyclerView mView, Property param) {
        mStyle = mode;
        mActivity = activity;
        mContext = activity.getApplicationContext();
        mData.clear();//保护
        mProperty = param;
        if (mProperty != null) {
            mEnableCameraView = mProperty.enableCamera;  // 是否含有cameraview
            mEnableLongClick = true;
            enableBrowse(mEnableBrowse);
            enableAds(mProperty.enableAd);
            mEnableCameraView = mProperty.enableCamera;
        }
        mRecyclerView = mView;


        //初始化的时候主动计算一次item的宽度
        mPhotoItemWidth = (ThreadUtils.getScreenWidth(mContext) - ThreadUtils.dpToPx(mContext, 4)) / 4;
        // At this point setMediaMode receives mData itself, so no items are added; the call mainly
        // installs the span lookup.
        initDatas();
    }

    public void enableAds(boolean enableAds) {
    }

    /**
     * Worked example: 3725000 ms becomes 3725 s, giving 1 h, 2 min, 5 s and "01:02:05"; 45000 ms
     * gives "00:45"; anything under one second shows "00:01". Hours are not wrapped, so 100 hours
     * print as "100".
     */
    private String getTime(long time) {
        // 毫秒转为秒
        time = time / 1000;
        int second = (int) (time % 60);
        int minute = (int) (time / 60 % 60);
        int hour = (int) (time / 3600);

        String strSecond = second < 1 ? "01" : (FORMAT.format(second));//秒为0时默认改为01
        String strMinute = FORMAT.format(minute);
        String strHour = FORMAT.format(hour);
        if (hour > 0) {
            return strHour + ":" + strMinute + ":" + strSecond;
        }
        return strMinute + ":" + strSecond;
    }

    private void notifyVisibileItems() {
        mRecyclerView.requestLayout();
        notifyDataSetChanged();
    }

    public void UpdateDataImageList(List<PhotoInfo> updateData) {
        UpdateDataImageList(updateData, false);
    }

    /**
     * 添加到当前选中列表
     *
     * @param info
     */
    @Override
    public void addIntoEditList(PhotoInfo info) {
        mIndexEditList.add(info);
    }

    @Override
    public boolean changeMode() {
        // From MULTI or DEL the style is left unchanged, yet the cells are still rebound and true
        // is returned.
        if (isNormalMode()) {
            mStyle = Style.EDIT;
        } else if (mStyle == Style.EDIT) {
            mStyle = Style.SINGLE;
        }
        notifyVisibileItems();

        return true;
    }

    /**
     * Compares only the map's values against info._id, ignoring keys, with a linear scan; a null
     * map means nothing is selected.
     */
    public Boolean checkPhotoinfo(PhotoInfo info) {
        Map<Integer, Integer> imgs = GalleryActivity.mSelectPhotoMap;
        if (imgs != null) {
            for (Integer idx : imgs.values()) {
                if (idx.intValue() == info._id) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public boolean containsInEditList(PhotoInfo info) {
        return mIndexEditList.contains(info);
    }

    @Override
    public boolean enableBrowse() {
        return mEnableBrowse;
    }

    @Override
    public boolean enableLongClick() {
        return mEnableLongClick;
    }

    @Override
    public List<PhotoInfo> getEditList() {
        return mIndexEditList;
    }

    @Override
    public int getItemCount() {
        // With the camera enabled an empty list still yields one row so the camera cell appears;
        // otherwise no extra slot is added beyond the data size.
        if (mEnableCameraView) {
            return mData.isEmpty() ? 1 : mData.size();
        }
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the data, such as the lone camera row of an empty list, fall back to
        // type 1.
        if (mData != null && position >= 0 && position < mData.size()) {
            return mData.get(position).getType();
        }
        return 1; // 无数据时的默认类型
    }

    @Override
    public Style getStyle() {
        return mStyle;
    }

    /**
     * 初始化item集合
     */
    protected void initDatas() {
        setMediaMode(mData);
        // The cast means the RecyclerView's layout manager must be a GridLayoutManager or null;
        // with none set, no span lookup is installed.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        if (null == gridLayoutManager) {
            return;
        }
        gridLayoutManager.setSpanSizeLookup(new AdapterSpanSizeLookup(this));
    }

    @Override
    public boolean isNormalMode() {
        if (mStyle == Style.SINGLE) {
            return true;
        }
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The camera cell's lone row of an empty bucket has no item.
        PhotoInfo info = position < mData.size() ? mData.get(position) : null;
        // Non-typical types were created by ViewHolderBuilder in onCreateViewHolder, so both
        // methods must use the same Type.isTypicalType test for the cast to hold.
        if (!Type.isTypicalType(getItemViewType(position))) {
            BaseViewHolder vh = (BaseViewHolder) holder;
            vh.onBindViewHolder(info, position);
        } else if (holder instanceof CameraViewHolder) {
            CameraViewHolder vh = (CameraViewHolder) holder;
            vh.onBindViewHolder(info, position);
        } else if (holder instanceof PhotoViewHolder) {
            PhotoViewHolder vh = (PhotoViewHolder) holder;
            vh.photoView.setVisibility(ImageView.VISIBLE);
            onBindViewHolder(vh, info);
        }
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (!Type.isTypicalType(viewType)) {
            return ViewHolderBuilder.builder(mProperty, mActivity, parent, viewType);
        }
        RecyclerView.ViewHolder holder;
        View view;
        // The default branch sits between the cases but switch order does not matter: any typical
        // type other than DATE and CAMERA gets a photo holder.
        switch (viewType) {
            case Type.DATE:
                view = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.gallery_item_gallery_date_text, parent, false);
                holder = new DateViewHolder(view, mActivity);
                break;
            default:
                view = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.gallery_photo_view, parent, false);
                holder = new PhotoViewHolder(view, mPhotoItemWidth, mActivity);
                break;
            case Type.CAMERA:
                view = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.gallery_camera_view, parent, false);
                holder = new CameraViewHolder(view, mPhotoItemWidth, mActivity);
                break;
        }
        return holder;
    }

    @Override
    public void removeFromEditList(PhotoInfo info) {
        // Removes only the first equal entry; an item not in the list is ignored.
        if (mIndexEditList.indexOf(info) > -1) {
            mIndexEditList.remove(info);
        }
    }

    /**
     * 过滤gif资源后加入数据集合
     */
    public void setMediaMode(List<PhotoInfo> list) {
        // Notifies removal over the old count before adding, then change over the new count; mData
        // is not cleared here, so filtered items are appended to what is already held.
        if (getItemCount() != 0) {
            notifyItemRangeRemoved(0, getItemCount());
        }
        // When handed mData itself nothing is added, since iterating and adding to the same list
        // is avoided.
        if (mData != list) {
            //过滤gif资源
            for (PhotoInfo info : list) {
                if (info.mName != null) {
                    if (!(info.mName.endsWith(".gif") || info.mName.endsWith(".GIF"))) {
                        mData.add(info);
                    }
                }
            }
        }
        if (getItemCount() != 0) {
            notifyItemRangeChanged(0, getItemCount());
        }
    }

    /**
     * Maps items to their _data paths and returns null rather than an empty list when there are
     * none.
     */
    private List<String> getEditList(List<PhotoInfo> imageUrlList) {
        List<String> data = new ArrayList<>();
        for (PhotoInfo p : imageUrlList) {
            data.add(p._data);
        }
        return data.isEmpty() ? null : data;
    }

    /**
     * 更新数据，过滤gif资源
     *
     * @param updateData
     */
    public void UpdateDataImageList(List<PhotoInfo> updateData, boolean isAppend) {
        // Replaces the whole list; initDatas then re-installs the span lookup without adding
        // items, and a full refresh follows.
        mData.clear();
        for (PhotoInfo info : updateData) {
            if (info.mName != null) {
                if (!(info.mName.endsWith(".gif") || info.mName.endsWith(".GIF"))) {
                    mData.add(info);
                }
            }
        }
        initDatas();
        notifyDataSetChanged();
    }

    public void enableBrowse(boolean browse) {
        mEnableBrowse = browse;
    }

    public void enableLongClick(boolean longClick) {
        mEnableLongClick = longClick;
    }


    public void onBindViewHolder(final PhotoViewHolder holder, final PhotoInfo info) {
        // The lone camera row of an empty list binds with a null item, so nothing is drawn here.
        if (info == null) {
            return;
        }
        final PhotoView photoView = holder.photoView;
        final ImageView ivBrowse = holder.ivBrowse;
        // Stores the item on the view so click handling can read back which entry was tapped.
        photoView.setTag(R.id.data, info);

        Style callType = getStyle();

        // Glide decodes at 100 px square in DEL style and 120 px otherwise.
        int loadSize = 120;
        if (callType == Style.DEL) {
            loadSize = 100;
        }
        if (info instanceof VideoInfo) {
            holder.mVideoLayout.setVisibility(View.VISIBLE);
            holder.mTvDuration.setVisibility(View.VISIBLE);
            holder.mTvDuration.setText(getTime(((VideoInfo) info).getDuration()));
            photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photoView.setImageResource(R.drawable.gallery_image_loding_cover);
            // The loading flag is set for videos, whose frame loads asynchronously with the
            // duration view passed to the listener, and cleared for still images.
            info.setLoading(true);
            AlbumManager.getAlbumConfig().getAlbumLoader().loadVideoFrameAtTime(photoView, info, new ThumbLoadListener(this, holder.mTvDuration));
        } else {
            holder.mVideoLayout.setVisibility(View.GONE);
            try {
                info.setLoading(false);

                Glide.with(mActivity)
                        .asBitmap()
                        .load(info._data)
                        .apply(new RequestOptions()
                                .centerCrop()
                                .override(loadSize, loadSize)
                                .dontAnimate()
                                .error(R.drawable.gallery_img_picture_failed)
                                .placeholder(R.drawable.gallery_image_loding_cover)
                        )
                        .into(photoView);
            } catch (NullPointerException e) {

            }
        }
        // Only SINGLE reads the shared selection map, showing ivBrowse and syncing the item's
        // selected flag; MULTI, EDIT and DEL each remove any long-click listener left on the
        // recycled view.
        switch (callType) {
            case SINGLE:// 单选
                photoView.setSelect(false);
                if (checkPhotoinfo(info)) {
                    ivBrowse.setVisibility(View.VISIBLE);
                    info.setSelected(true);
                } else {
                    ivBrowse.setVisibility(View.GONE);
                    info.setSelected(false);
                }
                break;
            case MULTI:// 多选
                photoView.setSelect(false);
                photoView.setOnLongClickListener(null);
                break;
            case EDIT:// 编辑
                boolean selected = containsInEditList(info);
                if (info instanceof VideoInfo) {
                    // Selected videos hide their duration label in EDIT style.
                    holder.mTvDuration.setVisibility(selected ? View.GONE : View.VISIBLE);
                }
                photoView.setSelect(selected);
                photoView.setOnLongClickListener(null);
                break;
            case DEL:// 查看、删除
                photoView.setPath(info._data);
                photoView.setOnLongClickListener(null);
                break;
        }

        // A new listener is set on every bind, replacing the one from the item this recycled view
        // showed before.
        photoView.setOnClickListener(new ItemClickListener(this, info, ivBrowse, photoView, holder));
    }


}
