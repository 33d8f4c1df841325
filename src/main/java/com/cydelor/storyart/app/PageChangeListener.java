package com.cydelor.storyart.app;

import androidx.viewpager.widget.ViewPager;

import com.cydelor.bzmedia.widget.BZVideoView2;

/**
 * Shows the guide's selected page: its title and dot, and plays only that page's video (the video
 * views are keyed by page counting from 1).
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    private final GuideActivity activity;

    PageChangeListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.showPage(position);
        for (int i = 0; i < activity.videoViews.size(); i++) {
            activity.videoViews.valueAt(i).pause();
        }
        BZVideoView2 view = activity.videoViews.get(position + 1);
        if (view != null) {
            view.setVideoPath(position == 1 ? activity.firstVideoPath : activity.secondVideoPath);
            view.start();
        }
    }
}
