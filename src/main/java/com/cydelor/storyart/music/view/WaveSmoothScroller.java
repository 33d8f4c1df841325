/*
 * Smooth scroller that takes its scroll direction from WaveLayoutManager and sets its own speed.
 */
package com.cydelor.storyart.music.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

class WaveSmoothScroller extends LinearSmoothScroller {
    WaveSmoothScroller(WaveLayoutManager layoutManager, Context context) {
        super(context);
        this.layoutManager = layoutManager;
    }

    final WaveLayoutManager layoutManager;

    /**
     * Returns milliseconds per pixel: at 480 dpi, 50 / 480 ≈ 0.104 ms, so a 1000-pixel scroll
     * lasts about 104 ms.
     */
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 50F / displayMetrics.densityDpi;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return layoutManager.computeScrollVectorForPosition(targetPosition);
    }
}
