/*
 * Deletes the entry the browser is showing when clicked. It removes the entry from the activity's
 * mImgList and tells the adapter which paths to drop. It then moves the pager to a valid index and
 * deletes the file through Utils. Finally it posts a DeleteImageEvent on the default EventBus and
 * dismisses mDeleteAlterDialog. The activity's list, index, adapter and pager are shared state
 * that this listener changes directly.
 */
package com.melnetor.gallery.imgbrowse;

import android.text.TextUtils;
import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.messageevent.DeleteImageEvent;
import com.melnetor.gallery.util.Utils;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

class DeleteClickListener implements View.OnClickListener {
    final BrowseImgActivity activity;

    DeleteClickListener(BrowseImgActivity browseImgActivity) {
        this.activity = browseImgActivity;
    }

    @Override
    public void onClick(View view) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(view);
        String className = "com/melnetor/gallery/imgbrowse/BrowseImgActivity$2";
        MobileDispatcher.monitorListener(arrayList, className, "onClick", "onClick(Landroid/view/View;)V");
        // Nothing happens, and the dialog stays open, unless the list is non-empty, mCurrIndex
        // lies inside it and the current entry has a non-empty path.
        if (this.activity.mImgList != null && this.activity.mImgList.size() > 0
                && (this.activity.mCurrIndex >= 0 && this.activity.mCurrIndex < this.activity.mImgList.size())
                && !TextUtils.isEmpty(((PhotoInfo) this.activity.mImgList.get(this.activity.mCurrIndex))._data)) {
            String path = ((PhotoInfo) this.activity.mImgList.get(this.activity.mCurrIndex))._data;
            // nextPath ends up as the entry just after the current one, or null when the current
            // entry is last. With 3 entries and index 1 it is entry 2; with index 2 it stays null.
            String nextPath = null;
            if (this.activity.mCurrIndex == this.activity.mImgList.size() - 2) {
                if (this.activity.mImgList.size() - 1 >= 0) {
                    nextPath = ((PhotoInfo) this.activity.mImgList.get(this.activity.mImgList.size() - 1))._data;
                }
            } else if (this.activity.mCurrIndex + 1 < this.activity.mImgList.size()) {
                nextPath = ((PhotoInfo) this.activity.mImgList.get(this.activity.mCurrIndex + 1))._data;
            }
            this.activity.mImgList.remove(this.activity.mCurrIndex);
            if (nextPath != null) {
                this.activity.adapter.remove(nextPath);
                this.activity.adapter.notifyDataSetChanged();
            }
            this.activity.adapter.remove(path);
            this.activity.adapter.notifyDataSetChanged();
            // Clamps the index to the shortened list: deleting index 2 of 3 gives min(2, 1) = 1,
            // and deleting the only entry gives -1.
            this.activity.mCurrIndex = Math.min(this.activity.mCurrIndex, this.activity.mImgList.size() - 1);
            this.activity.pager_img.setCurrentItem(this.activity.mCurrIndex);
            if (this.activity.mImgList.size() == 0) {
                // finish() does not return early, so the file deletion, event and dialog dismissal
                // below still run after the last entry is removed.
                this.activity.finish();
            }
            String[] paths = {path};
            Utils.deleteImage(this.activity, paths);
            Utils.deleteVideo(this.activity, paths);
            DeleteImageEvent deleteImageEvent = new DeleteImageEvent();
            deleteImageEvent.setBrowseActDeleteImg(true);
            EventBus.getDefault().post(deleteImageEvent);
            this.activity.checkEditorEnable(this.activity.mCurrIndex);
            if (this.activity.mDeleteAlterDialog != null) {
                this.activity.mDeleteAlterDialog.dismiss();
            }
        }
    }
}
