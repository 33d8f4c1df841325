/*
 * Dismisses the dialog it was given and then finishes the activity when clicked, after reporting
 * the click to MobileDispatcher.
 */
package com.melnetor.gallery.imgbrowse;

import android.app.Dialog;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;

class DismissFinishListener implements View.OnClickListener {
    final BrowseImgActivity activity;
    final Dialog dialog;

    DismissFinishListener(BrowseImgActivity browseImgActivity, Dialog dialog) {
        this.activity = browseImgActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(view);
        String className = "com/melnetor/gallery/imgbrowse/BrowseImgActivity$5";
        MobileDispatcher.monitorListener(arrayList, className, "onClick", "onClick(Landroid/view/View;)V");
        // Dismissing first closes the dialog while its activity is still running; finish()
        // afterwards ends the screen itself.
        this.dialog.dismiss();
        this.activity.finish();
    }
}
