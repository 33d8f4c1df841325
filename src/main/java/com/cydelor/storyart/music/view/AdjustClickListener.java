/*
 * Turns clicks on MusicAdjustView into a playback toggle, after reporting each click and its view
 * to MobileDispatcher.monitorListener under the name MusicAdjustView$3.
 */
package com.cydelor.storyart.music.view;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class AdjustClickListener implements View.OnClickListener {
    AdjustClickListener(MusicAdjustView adjustView) {
        this.adjustView = adjustView;
    }

    final MusicAdjustView adjustView;

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/music/view/MusicAdjustView$3", "onClick",
                "onClick(Landroid/view/View;)V");
        // Runs after the report, so the monitor sees the click before playback state changes.
        adjustView.togglePlayback();
    }
}
