/*
 * Runnable that passes a path and two ints to updateProgress on the current page's adapter, and
 * skips the call when pages holds null there. The page is looked up when the runnable runs, not
 * when it is built, so a page change in between sends the update to the new page.
 */
package com.cydelor.storyart.app.yunmusic;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class CurrentPageProgressRunnable implements Runnable {
    final MusicListViewPager pager;
    final String path;
    final int first;
    final int second;

    CurrentPageProgressRunnable(MusicListViewPager pager, String path, int first, int second) {
        this.pager = pager;
        this.path = path;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (pager.pages.get(pager.getCurrentItem()) != null) {
            ((YunMusicListAdapter) pager.pages.get(pager.getCurrentItem())).updateProgress(path, first, second);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
