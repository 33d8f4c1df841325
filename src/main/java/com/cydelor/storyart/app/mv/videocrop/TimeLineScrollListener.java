/*
 * Tracks scrolling of the thumbnail list. State changes schedule or cancel a delayed handler
 * message and report when scrolling starts. Each scroll step adds to the horizontal offset and
 * reports the clip start and end derived from it.
 */
package com.cydelor.storyart.app.mv.videocrop;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.LogUtil;

/**
 * Monitoring scrolling state change of thumbnail list.
 */
class TimeLineScrollListener extends RecyclerView.OnScrollListener {

    final VideoTimeLineLayout layout;

    TimeLineScrollListener(VideoTimeLineLayout videoThumbsLayout) {
        layout = videoThumbsLayout;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // scrollState holds the previous scroll state. Settling to idle posts message 769 after
        // 300 ms.
        if (layout.scrollState != RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
            layout.handler.sendEmptyMessageDelayed(769, 300);
        } else if (layout.scrollState == RecyclerView.SCROLL_STATE_IDLE && newState != RecyclerView.SCROLL_STATE_IDLE) {
            // Leaving idle cancels any message 769 still pending from the last settle, then
            // reports that scrolling started.
            layout.handler.removeMessages(769);
            if (layout.playCallback != null) {
                layout.playCallback.onStateChanged(true);
            }
        }
        // Stored after the comparisons above, which need the previous state.
        layout.scrollState = newState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        layout.scrollOffset += dx;
        // Example: scrollOffset 200 with itemWidth 100 gives split point 2, so progress is 2 ×
        // CropConfig.maxDuration and the end adds clipDuration to it.
        float splitPoint = layout.scrollOffset / layout.itemWidth;
        LogUtil.log("VideoFrameLineView",
                "onScrolled. ScrollX=" + layout.scrollOffset
                        + ", split point=" + splitPoint);

        if (layout.clipChangeListener != null) {
            // Start is item count times CropConfig.maxDuration. The end always lies clipDuration
            // after it.
            long progress = (long) (splitPoint * CropConfig.maxDuration);
            long clipEnd = progress + layout.clipDuration;
            layout.clipChangeListener.onProgress(progress, clipEnd);
        }
    }

}
