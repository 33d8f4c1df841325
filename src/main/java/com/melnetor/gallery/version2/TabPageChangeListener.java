/*
 * Keeps the two-tab header in step with a ViewPager. Selecting a page records its position and
 * highlights the image tab for position 0 or the video tab for any other position. The content is
 * switched only when scrolling comes to rest, so a swipe changes the highlight at once but swaps
 * the content after it settles.
 */
package com.melnetor.gallery.version2;

import android.util.Log;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Starts at 0, so an idle state before any selection maps to the image tab.
     */
    private int selectedPage;
    final TabsLayout tabs;

    TabPageChangeListener(TabsLayout tabs) {
        this.tabs = tabs;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The start time brackets switchTab so the end log can report how long the tab switch
        // took.
        long started = System.currentTimeMillis();
        Log.d("TabsLayout", "xbbo::onPageSelected. begin========");
        selectedPage = position;
        TextView tv = position == 0 ? tabs.mTvImage : tabs.mTvVideo;
        tabs.switchTab(tv);

        Log.d("TabsLayout", "xbbo::onPageSelected. end========" + (System.currentTimeMillis() - started) + "ms.");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                Log.d("TabsLayout", "xbbo::onPageScrollStateChanged. IDLE========");
                // The last position recorded by onPageSelected is used here, because
                // onPageScrollStateChanged receives no position of its own.
                TextView tv = selectedPage == 0 ? tabs.mTvImage : tabs.mTvVideo;
                tabs.switchContent(tv.getId());
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                Log.d("TabsLayout", "xbbo::onPageScrollStateChanged. DRAGGING========");
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                Log.d("TabsLayout", "xbbo::onPageScrollStateChanged. SETTLING========");
                break;
        }
    }
}
