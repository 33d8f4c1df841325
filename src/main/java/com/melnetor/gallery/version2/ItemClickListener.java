/*
 * Handles a tap on one gallery cell, and what it does depends on the adapter's current style. In
 * SINGLE the item is validated, its selection is toggled within the cap held in GalleryActivity's
 * static selection map, the photo is dimmed, a browse or photo event is posted, and
 * ShowViewRunnable is scheduled. EDIT toggles the item in the adapter's edit list and posts a
 * ModeEvent. MULTI and DEL only post a PhotoEvent, and DEL also rebinds the whole adapter.
 */
package com.melnetor.gallery.version2;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.messageevent.ModeEvent;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.stat.OnEvent;
import com.melnetor.gallery.viewholder.PhotoViewHolder;
import com.melnetor.gallery.widget.PhotoView;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.BitmapInjector;
import com.cydelor.common.utils.ToastUtils;
import com.cydelor.gallery.R;

import java.util.ArrayList;
import java.util.List;

class ItemClickListener implements View.OnClickListener {
    final LayoutAdapterEx adapter;
    final PhotoInfo info;
    final ImageView selectIcon;
    final PhotoView photoView;
    final PhotoViewHolder viewHolder;

    ItemClickListener(LayoutAdapterEx adapter, PhotoInfo info, ImageView selectIcon, PhotoView photoView, PhotoViewHolder holder)
    {
        this.adapter = adapter;
        this.info = info;
        this.selectIcon = selectIcon;
        this.photoView = photoView;
        this.viewHolder = holder;
    }
    
    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        // The clicked view is handed to MobileDispatcher before any style-specific handling, so
        // every tap is reported, including taps later rejected as invalid.
        MobileDispatcher.monitorListener(list, "com/melnetor/gallery/version2/LayoutAdapterEx$3", "onClick",
                "onClick(Landroid/view/View;)V");
        switch (adapter.getStyle()) {
            case SINGLE:
                if(adapter.mActivity!= null){
                    OnEvent.onEventWithArgs(adapter.mActivity, "gallery_item_click","type", "image");
                }
                PhotoInfo localinfo = (PhotoInfo) v.getTag(R.id.data);

                // The validity check reads the type from the view's tag, while selection and the
                // events below act on the fields passed to the constructor.
                if (!localinfo.isVideo()) {
                    // Only read the bounds to check that the file is a decodable image
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapInjector.decodeFile(info._data, options, "android.graphics.BitmapFactory", "decodeFile");
                    // A failed bounds decode leaves no positive width, so an undecodable image
                    // shows a toast and stops before any selection change or event.
                    if (options.outWidth <= 0) {
                        ToastUtils.showShortToast(adapter.mActivity, R.string.gallery_invalid_file);
                        return;
                    }
                } else {
                    if(!localinfo.isEnable()){
                        ToastUtils.showShortToast(adapter.mActivity, R.string.gallery_invalid_video_file);
                        return;
                    }
                    // A video that is still loading is ignored. Apart from the log line, the user
                    // gets no feedback.
                    if (localinfo.isLoading()) {
                        Log.e("LayoutAdapter", "info.path=" + localinfo.getPath() + ",isLoading=" + localinfo.isLoading());
                        return;
                    }
                }
                // Toggling happens only while fewer items are selected than mMaxIndex. For
                // example, with a cap of 9 and 9 already selected, nothing toggles, but the
                // dimming, the event and the delayed runnable below still run.
                if (GalleryActivity.mSelectPhotoMap.size() < GalleryActivity.mMaxIndex) {
                    // When checkPhotoinfo returns true, the icon is forced visible and isSelected
                    // is left untouched.
                    if (adapter.checkPhotoinfo(info)) {
                        selectIcon.setVisibility(View.VISIBLE);
                    } else {
                        if (info.isSelected == true) {
                            selectIcon.setVisibility(View.GONE);
                            info.setSelected(false);
                        } else {
                            selectIcon.setVisibility(View.VISIBLE);
                            info.setSelected(true);
                        }
                    }
                }
                photoView.setAlpha(0.7f);
                if(info.isVideo()){
                    org.greenrobot.eventbus.EventBus.getDefault().post(new BrowseEvent(info));
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new PhotoEvent(Style.SINGLE, info));
                }
                // The Handler is created in onClick, so it is bound to the UI thread's looper, and
                // the runnable runs there 500 ms after the tap.
                new Handler().postDelayed(new ShowViewRunnable(this), 500);
                break;
            case EDIT:
                boolean shouldDelete = false;
                if (!adapter.containsInEditList(info)) {
                    photoView.setSelect(true);
                    adapter.addIntoEditList(info);
                    shouldDelete = false;
                } else {
                    adapter.removeFromEditList(info);
                    photoView.setSelect(false);
                    shouldDelete = true;
                }
                // For videos, the duration label is hidden while the item is in the edit list and
                // shown again once it is removed.
                if(info instanceof VideoInfo){
                    viewHolder.mTvDuration.setVisibility(shouldDelete ? View.VISIBLE:View.GONE);
                }
                // The second argument is true only when the edit list exists and is empty. For
                // example, removing the last edited item posts true.
                org.greenrobot.eventbus.EventBus.getDefault().post(new ModeEvent(adapter.isNormalMode(), (adapter.getEditList() != null && adapter.getEditList().isEmpty() ? true : false)));
                break;
            case MULTI:
                org.greenrobot.eventbus.EventBus.getDefault().post(new PhotoEvent(Style.MULTI, info));
                break;
            case DEL:
                org.greenrobot.eventbus.EventBus.getDefault().post(new PhotoEvent(Style.DEL, info));
                // The item is rebound along with all others right after the event is posted.
                adapter.notifyDataSetChanged();
                break;
        }
    }

}
