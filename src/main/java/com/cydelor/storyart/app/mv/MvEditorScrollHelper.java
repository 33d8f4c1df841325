/*
 * Smoothly scrolls a horizontal RecyclerView so a chosen item ends up where the child nearest the
 * center was. setRecyclerView must first receive a view that already has a layout manager. On its
 * first successful call, scrollToPositionCentered records the start and width of the child closest
 * to the center, and CenterSmoothScroller then moves every target so its start lands on that
 * recorded start.
 */
package com.cydelor.storyart.app.mv;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * swipe over the recyclerview, and snap to the target position.
 */
public class MvEditorScrollHelper {
    private RecyclerView recyclerView;
    private OrientationHelper orientationHelper;
    private int viewStart = -1;
    private int viewSize = -1;

    public void setRecyclerView(RecyclerView recyclerView) {
        // A view without a layout manager is ignored, and any view set earlier stays in place.
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        this.recyclerView = recyclerView;
        orientationHelper = OrientationHelper.createHorizontalHelper(recyclerView.getLayoutManager());
    }

    /**
     * Smooth Scroll to centered position.
     */
    public void scrollToPositionCentered(int position) {
        // Requires setRecyclerView to have accepted a view beforehand.
        RecyclerView.LayoutManager layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager == null) return;
        // The center child is measured once and kept for the helper's life, so later layout
        // changes do not move the target spot; if no child is laid out yet, nothing scrolls and
        // the next call tries again.
        if (viewStart == -1 || viewSize == -1) {
            View centerChild = findCenterChild(layoutManager, orientationHelper);
            if (centerChild == null) return;
            viewStart = orientationHelper.getDecoratedStart(centerChild);
            viewSize = orientationHelper.getDecoratedMeasurement(centerChild);
        }
        CenterSmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    public void scrollToTop() {
        this.recyclerView.smoothScrollToPosition(0);
    }

    private View findCenterChild(RecyclerView.LayoutManager layoutManager, OrientationHelper orientationHelper) {
        int childCount = layoutManager.getChildCount();

        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        final int center;
        // Center of the visible area: with 20 px start padding and 1000 px of space it is 520, and
        // a child starting at 400 that is 200 px wide has center 500, a distance of 20.
        center = orientationHelper.getStartAfterPadding() + orientationHelper.getTotalSpace() / 2;

        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childCenter = orientationHelper.getDecoratedStart(child) + orientationHelper.getDecoratedMeasurement(child) / 2;
            int absDistance = Math.abs(childCenter - center);

            // The strict comparison keeps the earlier child on a tie.
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }

    private class CenterSmoothScroller extends LinearSmoothScroller {
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Ignores the box and the snap preference and returns how far to move the target: a
            // target starting at 700 with a recorded start of 300 gives -400, which shifts the
            // content 400 px left.
            return MvEditorScrollHelper.this.viewStart - viewStart;
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // This gives 100 ms per inch, four times slower than LinearSmoothScroller's default of
            // 25.
            return 100f / displayMetrics.densityDpi;
        }
    }
}
