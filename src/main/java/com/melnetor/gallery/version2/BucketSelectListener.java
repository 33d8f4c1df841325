/*
 * Click handler that leaves the folder list and returns to the photos: it reports the click to
 * MobileDispatcher, plays the layout's out animation on view 3, sets mIsShowPhoto, puts the bucket
 * name in the title if there is one, and then flips the title arrow.
 */
package com.melnetor.gallery.version2;

import android.view.View;
import android.widget.TextView;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class BucketSelectListener implements View.OnClickListener {
    final GalleryActivity activity;

    BucketSelectListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/melnetor/gallery/version2/GalleryActivity$1", "onClick",
                "onClick(Landroid/view/View;)V");
        activity.mGalleryLayout.getView(3)
                .startAnimation(activity.mGalleryLayout.mAnimOut);
        activity.mIsShowPhoto = true;
        TextView title = activity.mTvTitle;
        if (title != null) {
            title.setText(activity.BucketName);
        }
        activity.switchTitleArrow();
    }
}
