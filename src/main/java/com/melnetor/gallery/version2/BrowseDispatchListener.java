/*
 * Locks the browse screen's back, extra and confirm buttons while the TouchViewPager reports a
 * touch in progress, and unlocks them when it reports the touch has ended. It reads these views
 * and the image list straight from the GalleryMultiActivity it holds, and skips any view that is
 * null.
 */
package com.melnetor.gallery.version2;

import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.imgbrowse.TouchViewPager;

import java.util.List;

class BrowseDispatchListener implements TouchViewPager.IDisPatchListener {
    final  GalleryMultiActivity activity;

    BrowseDispatchListener(GalleryMultiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dispatch(boolean touching) {
        View backView = activity.mTvBack;
        if (backView != null) {
            backView.setEnabled(!touching);
        }

        View extraBtn = activity.mBrowseExtraBtn;
        if (extraBtn != null) {
            extraBtn.setEnabled(!touching);
        }

        View confirmBtn = activity.mBrowseConfirmBtn;
        if (confirmBtn != null) {
            List<PhotoInfo> imgList = activity.mImgList;
            // Confirm comes back on only when mCurrIndex points inside mImgList at an entry that
            // is not a video, so with 3 items and mCurrIndex 3 it stays disabled even after the
            // touch ends.
            confirmBtn
                    .setEnabled(!touching
                            && imgList != null
                            && activity.mCurrIndex >= 0
                            && imgList.size() > activity.mCurrIndex
                            && !activity.mImgList.get(activity.mCurrIndex)
                            .isVideo());
        }
    }
}
