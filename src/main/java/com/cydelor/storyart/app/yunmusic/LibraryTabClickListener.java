/*
 * Click handler that reports the click to MobileDispatcher, then moves the music list pager and
 * its linked top pager to item 1.
 */
package com.cydelor.storyart.app.yunmusic;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class LibraryTabClickListener implements View.OnClickListener {
    final MusicListViewPager.MusicListAdapter adapter;

    LibraryTabClickListener(MusicListViewPager.MusicListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list,
                "com/cydelor/storyart/app/yunmusic/MusicListViewPager$MusicListAdapter$1", "onClick",
                "onClick(Landroid/view/View;)V");
        // Both pagers are set so the tab strip and the content stay on the same index; the
        // activity's own onClick also uses index 1 for the library tab.
        adapter.pager.setCurrentItem(1);
        adapter.pager.topViewPager.setCurrentItem(1);
    }
}
