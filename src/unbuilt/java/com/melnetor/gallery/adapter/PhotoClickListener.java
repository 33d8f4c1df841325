/*
 * Turns a tap on a photo cell into EventBus events, depending on the adapter's current style.
 * SINGLE validates the file, dims the view, posts a browse event for videos or a photo event
 * otherwise, then schedules ResetAlphaTask to restore opacity. MULTI and DEL post a PhotoEvent,
 * and DEL also refreshes the adapter. EDIT toggles the photo in the adapter's edit list, updates
 * the cell's selection look and posts a ModeEvent.
 */
package com.melnetor.gallery.adapter;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.messageevent.BrowseEvent;
import com.melnetor.gallery.messageevent.ModeEvent;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.viewholder.PhotoViewHolder;
import com.melnetor.gallery.widget.PhotoView;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.BitmapInjector;
import com.cydelor.common.utils.ToastUtils;
import com.cydelor.gallery.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

class PhotoClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;
    final PhotoInfo photoInfo;
    final PhotoView photoView;
    final PhotoViewHolder holder;

    PhotoClickListener(PhotoAdapter adapter, PhotoInfo photoInfo, PhotoView photoView, PhotoViewHolder holder) {
        this.adapter = adapter;
        this.photoInfo = photoInfo;
        this.photoView = photoView;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MobileDispatcher.monitorListener(new ArrayList<Object>(Arrays.asList(v)), "com/melnetor/gallery/adapter/PhotoAdapter$3", "onClick", "onClick(Landroid/view/View;)V");
        switch (adapter.getStyle()) {
            case SINGLE:
                // The checks read the entry stored in the clicked view's R.id.data tag, while the
                // events below carry the photoInfo field given at construction.
                PhotoInfo photoInfo1 = (PhotoInfo) v.getTag(R.id.data);
                if (!photoInfo1.isVideo()) {
                    // Asks only for the image bounds, so no pixels are loaded. If no positive
                    // width comes back, the tap ends with an invalid-file toast and no event is
                    // posted.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapInjector.decodeFile(photoInfo._data, options, "android.graphics.BitmapFactory", "decodeFile");
                    if (options.outWidth <= 0) {
                        ToastUtils.showShortToast(adapter.mActivity.get(), R.string.gallery_invalid_file);
                        return;
                    }
                } else if (!photoInfo1.isEnable()) {
                    ToastUtils.showShortToast(adapter.mActivity.get(), R.string.gallery_invalid_video_file);
                    return;
                }

                // Dimmed to 0.7 as tap feedback; ResetAlphaTask sets it back to 1 after 500 ms.
                photoView.setAlpha(0.7f);
                if (photoInfo.isVideo()) {
                    EventBus.getDefault().post(new BrowseEvent(photoInfo));
                } else {
                    EventBus.getDefault().post(new PhotoEvent(Style.SINGLE, photoInfo));
                }

                // A Handler created without arguments uses the current thread's Looper, which is
                // the thread delivering the click, so the reset runs there.
                new Handler().postDelayed(new ResetAlphaTask(this), 500);
                break;
            case MULTI:
                EventBus.getDefault().post(new PhotoEvent(Style.MULTI, photoInfo));
                break;
            case EDIT:
                boolean isAdd;
                if (!adapter.containsInEditList(photoInfo)) {//未被选中
                    photoView.setSelect(true);
                    adapter.addIntoEditList(photoInfo);
                    isAdd = true;
                } else {//已被选中
                    adapter.removeFromEditList(photoInfo);
                    photoView.setSelect(false);
                    isAdd = false;
                }

                // A video's duration label is hidden while it is selected and shown again when it
                // is deselected.
                if (photoInfo instanceof VideoInfo) {
                    holder.mTvDuration.setVisibility(isAdd ? View.GONE : View.VISIBLE);
                }
                // The second argument is true only when the edit list exists and is empty, for
                // example after the last selected item is deselected. A null list gives false.
                EventBus.getDefault().post(new ModeEvent(adapter.isNormalMode(),
                        adapter.getEditList() != null && adapter.getEditList().isEmpty()));
                break;
            case DEL:
                EventBus.getDefault().post(new PhotoEvent(Style.DEL, photoInfo));
                // Redraws every cell after the delete event is posted.
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }
}
