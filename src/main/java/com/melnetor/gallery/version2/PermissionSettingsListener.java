/*
 * Button handler of a permission dialog: it reports the click to MobileDispatcher, opens a
 * settings screen chosen by actionType, and then always dismisses the dialog.
 */
package com.melnetor.gallery.version2;

import android.app.Dialog;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.ui.permission.AppSettingsHelper;

import java.util.ArrayList;
import java.util.List;

//权限设置监听
class PermissionSettingsListener implements View.OnClickListener {
    final GalleryActivity activity;
    final int actionType;
    final Dialog dialog;

    PermissionSettingsListener(GalleryActivity activity, int actionType, Dialog dialog) {
        this.activity = activity;
        this.actionType = actionType;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/melnetor/gallery/version2/GalleryActivity$7", "onClick",
                "onClick(Landroid/view/View;)V");
        // 1 opens the permission settings, 2 the system settings, and 4 or 5 the app detail screen
        // through the activity; any other value, such as 3, opens nothing, but the dialog still
        // closes.
        if (actionType == 1) {
            AppSettingsHelper.startPermissionSettings(activity);
        } else if (actionType == 2) {
            AppSettingsHelper.startSystemSettings(activity);
        } else if (actionType == 5 || actionType == 4) {
            activity.getAppDetailSettingIntent(activity);
        }
        dialog.dismiss();
    }
}
