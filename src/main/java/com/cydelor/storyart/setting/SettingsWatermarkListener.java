/*
 * Handles the settings watermark switch. Each toggle is first passed to
 * MobileDispatcher.monitorListener. For a VIP the choice is logged as "on" or "off" and saved
 * through appConfig.setWatermarkSwitch. For a non-VIP, turning the switch off logs "iap" and opens
 * SubscribeActivity instead of saving anything, and turning it on does nothing beyond the monitor
 * call.
 */
package com.cydelor.storyart.setting;

import android.content.Intent;
import android.widget.CompoundButton;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.storyart.analytics.EventReporter;
import com.cydelor.storyart.store.SubscribeActivity;

import java.util.ArrayList;
import java.util.List;

class SettingsWatermarkListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsActivity activity;

    SettingsWatermarkListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        List<Object> serializedLambdas = new ArrayList<>();
        serializedLambdas.add(buttonView);
        serializedLambdas.add(isChecked);
        MobileDispatcher.monitorListener(serializedLambdas, "com/cydelor/storyart/setting/SettingsActivity$2", "onCheckedChanged", "onCheckedChanged(Landroid/widget/CompoundButton;Z)V");
        // VIP status decides whether the new state is stored at all, so a non-VIP's toggle is
        // never written to appConfig.
        if (activity.appConfig.isVip()) {
            if (isChecked) {
                EventReporter.logEventWithReason(activity.getApplicationContext(), "setting_watermark_click", "watermarket_status", "on");
            } else {
                EventReporter.logEventWithReason(activity.getApplicationContext(), "setting_watermark_click", "watermarket_status", "off");
            }
            activity.appConfig.setWatermarkSwitch(isChecked);
        } else if (!isChecked) {
            // Non-subscribers removing the watermark are sent to the subscription screen
            EventReporter.logEventWithReason(activity.getApplicationContext(), "setting_watermark_click", "watermarket_status", "iap");
            Intent intent = new Intent(activity, SubscribeActivity.class);
            intent.putExtra("subscribe_template_suggest", "a0d59cc5-d673-47cb-b406-ca5c1560abf9");
            intent.putExtra("subscribe_from", "subscribe_from_setting_watermark");
            // Started for a result with request code 1, which is how SettingsActivity can tell
            // this launch apart in its result callback; the switch's checked state is not touched
            // here.
            activity.startActivityForResult(intent, 1);
        }
    }
}
