/*
 * Cancel button of the delete dialog: after it reports the click to MobileDispatcher, it only
 * dismisses mDeleteAlterDialog if one exists, and it leaves the image list and the pager
 * untouched.
 */
package com.melnetor.gallery.version2;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

//删除取消点击事件
class DeleteCancelListener implements View.OnClickListener {
    final GalleryActivity activity;

    DeleteCancelListener(GalleryActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/melnetor/gallery/version2/GalleryActivity$3", "onClick",
                "onClick(Landroid/view/View;)V");
        if (activity.mDeleteAlterDialog != null) {
            activity.mDeleteAlterDialog.dismiss();
        }
    }
}
