/*
 * Opens a settings screen chosen by the action code given at construction and then dismisses the
 * dialog, after reporting the click to MobileDispatcher.
 */
package com.melnetor.gallery.imgbrowse;

import android.app.Dialog;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.ui.permission.AppSettingsHelper;

import java.util.ArrayList;

class PermissionClickListener implements View.OnClickListener {
    final int action;
    final BrowseImgActivity activity;
    final Dialog dialog;

    PermissionClickListener(BrowseImgActivity browseImgActivity, int action, Dialog dialog) {
        this.activity = browseImgActivity;
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(view);
        String className = "com/melnetor/gallery/imgbrowse/BrowseImgActivity$4";
        MobileDispatcher.monitorListener(arrayList, className, "onClick", "onClick(Landroid/view/View;)V");
        // 1 goes to AppSettingsHelper.startPermissionSettings, 2 to startSystemSettings, and 3 or
        // 4 to the activity's getAppDetailSettingIntent. Any other value opens nothing, yet the
        // dialog below is still dismissed.
        if (this.action == 1) {
            AppSettingsHelper.startPermissionSettings(this.activity);
        } else if (this.action == 2) {
            AppSettingsHelper.startSystemSettings(this.activity);
        } else if (this.action == 4 || this.action == 3) {
            this.activity.getAppDetailSettingIntent(this.activity);
        }
        this.dialog.dismiss();
    }
}
