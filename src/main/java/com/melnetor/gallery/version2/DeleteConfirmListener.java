/*
 * Confirm button of the delete dialog. When the browse layout is visible, it removes the current
 * item from mImgList and from the pager adapter and moves the pager to a valid index. It then
 * deletes the file through Utils, schedules a refresh after a delay and checks whether editing is
 * allowed. Last, it dismisses the dialog.
 */
package com.melnetor.gallery.version2;

import android.text.TextUtils;
import android.view.View;

import com.melnetor.gallery.util.Utils;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

//删除确认点击事件
class DeleteConfirmListener implements View.OnClickListener {
    final  GalleryActivity activity;

    DeleteConfirmListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/melnetor/gallery/version2/GalleryActivity$2", "onClick",
                "onClick(Landroid/view/View;)V");
        // Outside the browse view nothing is deleted, and the dialog is only dismissed below.
        if (activity.mViewBrowseLayout != null
                && activity.mViewBrowseLayout.getVisibility() == View.VISIBLE) {
            // These returns also skip the dismiss at the end, so an empty list, an out-of-range
            // index or an empty path leaves the dialog open.
            if (activity.mImgList == null || activity.mImgList.size() <= 0) {
                return;
            }
            if (activity.mCurrIndex < 0 || activity.mCurrIndex >= activity.mImgList.size()) {
                return;
            }
            if (TextUtils.isEmpty(activity.mImgList.get(activity.mCurrIndex)._data)) {
                return;
            }
            String image = activity.mImgList.get(activity.mCurrIndex)._data;
            String nextImage = null;
            // Both branches pick the entry at mCurrIndex + 1. For example, with 4 items and index
            // 2, the path at index 3 is kept; at the last index there is no next entry and
            // nextImage stays null.
            if (activity.mCurrIndex == activity.mImgList.size() - 2) {
                int index = activity.mImgList.size() - 1;
                if (index >= 0) {
                    nextImage = activity.mImgList.get(activity.mImgList.size() - 1)._data;
                }
            } else if (activity.mCurrIndex + 1 < activity.mImgList.size()) {
                nextImage = activity.mImgList.get(activity.mCurrIndex + 1)._data;
            }
            activity.mImgList.remove(activity.mCurrIndex);

            // The following item's page is removed from the adapter as well as the deleted one's,
            // and notifyDataSetChanged runs after each removal.
            if (nextImage != null) {
                activity.mImgViewPagerAdapter.remove(nextImage);
                activity.mImgViewPagerAdapter.notifyDataSetChanged();
            }
            activity.mImgViewPagerAdapter.remove(image);

            activity.mImgViewPagerAdapter.notifyDataSetChanged();

            // Clamps the index after the removal: deleting index 3 of 4 leaves 3 items and index
            // 2, while deleting the only item gives -1, and the empty list then calls
            // OnBackClick(false).
            activity.mCurrIndex = Math.min(activity.mCurrIndex, activity.mImgList.size() - 1);
            activity.mBrowseTouchViewPager.setCurrentItem(activity.mCurrIndex);
            if (activity.mImgList.size() == 0) {
                activity.OnBackClick(false);
            }


            // The same single path goes to both deleteImage and deleteVideo, because the item's
            // kind is not checked here.
            String[] paths = {image};
            Utils.deleteImage(activity, paths);
            Utils.deleteVideo(activity, paths);

            if (activity.mHandler != null) {
                // Removing any pending mRefreshRunnable before posting it again 400 ms later means
                // several quick deletes end in one refresh.
                activity.mHandler.removeCallbacks(activity.mRefreshRunnable);
                activity.mHandler.postDelayed(activity.mRefreshRunnable, 400);
            }
            activity.checkEditorEnable(activity.mCurrIndex);
        }

        if (activity.mDeleteAlterDialog != null) {
            activity.mDeleteAlterDialog.dismiss();
        }
    }
}
