/*
 * Decides whether to show the upgrade dialog when version info arrives. No newer version resets
 * the reject counter to 0. A newer version shows the dialog only when the stored counter is 0 or
 * less; otherwise the counter goes down by one. Failures are ignored.
 */
package com.cydelor.storyart.app;

import com.cydelor.storyart.bean.VersionUpdateInfo;
import com.cydelor.storyart.network.VersionCallback;

class VersionUpdateListener implements VersionCallback {
    final MainActivity activity;

    VersionUpdateListener(MainActivity activity) {
        this.activity = activity;
    }


    public void onVersionUpdate(VersionUpdateInfo info) {
        if (info.getVersionCode() <= activity.mAppConfig.getVersionCode()) {
            activity.mAppConfig.putAppInt(activity, "reject_upgrade_count", 0);
            return;
        }

        int rejectCount = activity.mAppConfig.getAppInt(activity, "reject_upgrade_count", 0);

        if (rejectCount <= 0) {
            UpgradeDialog.showUpgradeDialog(activity, info.getText());
        } else {
            // Example: a stored count of 2 skips the dialog and saves 1, the next check skips and
            // saves 0, and the check after that shows the dialog.
            activity.mAppConfig.putAppInt(activity, "reject_upgrade_count", --rejectCount);
        }
    }


    public void onFailure(Throwable e) {
    }
}
