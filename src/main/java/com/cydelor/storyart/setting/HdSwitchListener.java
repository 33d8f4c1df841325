/*
 * Handles the HD switch in SettingsActivity. Each toggle is first handed to MobileDispatcher, then
 * logged as an analytics event carrying its on or off state, and finally stored in the activity's
 * appConfig as the new HD setting.
 */
package com.cydelor.storyart.setting;

import android.widget.CompoundButton;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.analytics.EventReporter;

import java.util.ArrayList;
import java.util.List;

class HdSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    HdSwitchListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        List<Object> list = new ArrayList<>();
        list.add(compoundButton);
        list.add(Boolean.valueOf(isChecked));
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/setting/SettingsActivity$1", "onCheckedChanged",
                "onCheckedChanged(Landroid/widget/CompoundButton;Z)V");
        // The reason value is "on" for a checked switch and "off" otherwise, so a single event
        // name records both directions of the toggle.
        EventReporter.logEventWithReason(activity.getApplicationContext(), "setting_HD_click", "hd_status", isChecked ? "on" : "off");
        activity.appConfig.setOpenHd(isChecked);
    }
}
