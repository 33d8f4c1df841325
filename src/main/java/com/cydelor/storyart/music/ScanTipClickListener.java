/*
 * Starts a rescan when the tip view is tapped, after reporting the click to
 * MobileDispatcher.monitorListener. The activity's scanInProgress flag stops a tap from starting a
 * second scan while one is running.
 */
package com.cydelor.storyart.music;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class ScanTipClickListener implements View.OnClickListener {
    final LocalAudioListActivity activity;

    ScanTipClickListener(LocalAudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<Object> args = new ArrayList<>();
        args.add(v);
        MobileDispatcher.monitorListener(args, "com/cydelor/storyart/music/LocalAudioListActivity$1", "onClick",
                "onClick(Landroid/view/View;)V");
        if (activity.scanInProgress) {
            return;
        }
        // Set before startScan. The activity's first-load result path or FadeOutListener clears
        // it.
        activity.scanInProgress = true;
        activity.startScan();
    }
}
