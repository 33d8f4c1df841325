/*
 * Links the FrameTimer to SlideView. On each tick it requests a render only while renderMode is 1,
 * a surface exists and the view is resumed, so ticks do nothing during pause or teardown.
 */
package com.cydelor.slideplayersdk.view;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.render.FrameTimer;

/**
 * Requests a render on each timer tick while the slide view renders continuously.
 */
class TimerRenderListener implements FrameTimer.TickListener {
    final SlideView slideView;

    TimerRenderListener(SlideView slideView) {
        this.slideView = slideView;
    }

    @Override
    public void onTick(long currentTimeInMs) {
        // Returns early for mode 0, which is the value whenever the view is not in continuous
        // rendering.
        if (slideView.renderMode == 0) {
            return;
        }
        if (slideView.surfaceCreated && slideView.resumed
                && slideView.renderMode == 1) {
            LogUtil.info("SlideView", "timer notify render at time: " + currentTimeInMs);
            slideView.requestRender();
        }
    }
}
