/*
 * Click handler that reports the click to MobileDispatcher, then asks the pager's progress
 * listener to reload the music list; nothing happens when no listener is set. In the activity,
 * onRefreshRequested shows the loading view and sends a new network request.
 */
package com.cydelor.storyart.app.yunmusic;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class TopTabClickListener implements View.OnClickListener {
    final MusicListViewPager.MusicListAdapter adapter;

    TopTabClickListener(MusicListViewPager.MusicListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/cydelor/storyart/app/yunmusic/MusicListViewPager$MusicListAdapter$2", "onClick",
                "onClick(Landroid/view/View;)V");

        if (adapter.pager.progressListener != null) {
            adapter.pager.progressListener.onRefreshRequested();
        }
    }
}
