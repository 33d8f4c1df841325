/*
 * On each layout change of the thumbnail area, stores the new bounds in visibleRect and posts any
 * pending scrollRunnable to the layout's handler.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.view.View;

import com.cydelor.common.utils.LogUtil;

class ThumbsLayoutListener implements View.OnLayoutChangeListener {

    final VideoTimeLineLayout layout;

    ThumbsLayoutListener(VideoTimeLineLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        layout.visibleRect.set(left, top, right, bottom);
        LogUtil.log("VideoFrameLineView", "Thumbs area=" + layout.visibleRect);
        Runnable task = layout.scrollRunnable;
        // Cleared before posting, so the pending scroll runs at most once for each assignment.
        layout.scrollRunnable = null;
        if (task != null) {
            layout.handler.post(task);
        }
    }
}
