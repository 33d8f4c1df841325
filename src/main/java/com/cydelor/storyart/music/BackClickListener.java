/*
 * Handles taps on the activity's back view. Each click first reports the clicked view and a fixed
 * class, method and signature descriptor to MobileDispatcher.monitorListener, then hands control
 * to the activity's back handling.
 */
package com.cydelor.storyart.music;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class BackClickListener implements View.OnClickListener {
    final LocalAudioListActivity activity;

    BackClickListener(LocalAudioListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        List<Object> args = new ArrayList<>();
        args.add(v);
        MobileDispatcher.monitorListener(args, "com/cydelor/storyart/music/LocalAudioListActivity$2", "onClick",
                "onClick(Landroid/view/View;)V");
        // Reporting comes first, so it still runs when onBackPressed finishes the activity.
        activity.onBackPressed();
    }
}
