/*
 * Runnable that asks the adapter of the pager's current page to refreshList for one path and
 * index. It skips the call when pages holds null at getCurrentItem(), and IxnodorThreadStart and
 * IxnodorThreadEnd bracket the work.
 */
package com.cydelor.storyart.app.yunmusic;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class CurrentPageErrorRunnable implements Runnable {
    final MusicListViewPager pager;
    final String path;
    final int index;

    CurrentPageErrorRunnable(MusicListViewPager pager, String path, int index) {
        this.pager = pager;
        this.path = path;
        this.index = index;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (pager.pages.get(pager.getCurrentItem()) != null) {
            ((YunMusicListAdapter) pager.pages.get(pager.getCurrentItem())).refreshList(path, index);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
