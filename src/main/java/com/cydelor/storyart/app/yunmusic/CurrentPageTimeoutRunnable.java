/*
 * Runnable that shows a short download_timeout toast, then asks the current page's adapter to
 * showIdle for the given path and index. The toast appears even when pages holds null for the
 * current item; only the adapter call is skipped in that case.
 */
package com.cydelor.storyart.app.yunmusic;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.ToastUtils;

import music.video.slideshow.maker.R;

class CurrentPageTimeoutRunnable implements Runnable {
    final MusicListViewPager pager;
    final String path;
    final int index;

    CurrentPageTimeoutRunnable(MusicListViewPager pager, String path, int index) {
        this.pager = pager;
        this.path = path;
        this.index = index;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        ToastUtils.showShortToast(pager.getContext(),
                pager.getResources().getString(R.string.download_timeout));
        if (pager.pages.get(pager.getCurrentItem()) != null) {
            ((YunMusicListAdapter) pager.pages.get(pager.getCurrentItem())).showIdle(path, index);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
