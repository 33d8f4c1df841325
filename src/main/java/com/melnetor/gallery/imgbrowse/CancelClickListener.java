/*
 * Closes the activity's mDeleteAlterDialog, if one is set, when clicked; the click is first
 * reported to MobileDispatcher, and the image list and files are left alone.
 */
package com.melnetor.gallery.imgbrowse;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;

class CancelClickListener implements View.OnClickListener {
    final BrowseImgActivity activity;

    CancelClickListener(BrowseImgActivity browseImgActivity) {
        this.activity = browseImgActivity;
    }

    @Override
    public void onClick(View view) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(view);
        String className = "com/melnetor/gallery/imgbrowse/BrowseImgActivity$3";
        // The click is reported before the dialog check, so it is recorded even when no dialog
        // exists.
        MobileDispatcher.monitorListener(arrayList, className, "onClick", "onClick(Landroid/view/View;)V");
        if (this.activity.mDeleteAlterDialog != null) {
            this.activity.mDeleteAlterDialog.dismiss();
        }
    }
}
