/*
 * Runnable that refreshPages posts to the UI thread. It rebuilds the tab strip from buildTabList
 * and the content pager from groupTemplatesByName, both read from the current mvTemplates, then
 * hides the loading view.
 */
package com.cydelor.storyart.app.yunmusic;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class RefreshUiRunnable implements Runnable {
    final YunMusicListActivity activity;
    RefreshUiRunnable(YunMusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        activity.topViewPager.setData(activity.buildTabList());
        activity.viewPager.setData(activity.groupTemplatesByName());
        activity.hideLoading();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
