/*
 * Runnable that calls showProgress with a path and index on the adapter of whichever page is
 * current when it runs. The list is left alone when pages holds null at that position.
 */
package com.cydelor.storyart.app.yunmusic;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class CurrentPageUpdateRunnable implements Runnable {
    final MusicListViewPager pager;
    final String path;
    final int index;

    CurrentPageUpdateRunnable(MusicListViewPager pager, String path, int index) {
        this.pager = pager;
        this.path = path;
        this.index = index;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (pager.pages.get(pager.getCurrentItem()) != null) {
            ((YunMusicListAdapter) pager.pages.get(pager.getCurrentItem())).showProgress(path, index);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
