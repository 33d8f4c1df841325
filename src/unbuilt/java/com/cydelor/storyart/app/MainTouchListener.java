package com.cydelor.storyart.app;

import android.view.MotionEvent;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Tap detection on the preview. A horizontal move under 20 px between down and up counts as a tap.
 */
class MainTouchListener implements View.OnTouchListener {
    float downX;

    final MainActivity activity;

    MainTouchListener(MainActivity activity) {
        this.activity = activity;
        this.downX = 0;
    }


    public boolean onTouch(View v, MotionEvent event) {
        List<Object> params = new ArrayList<>();
        params.add(v);
        params.add(event);
        MobileDispatcher.monitorListener(params, "com/cydelor/storyart/app/MainActivity$3", "onTouch", "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        // Uses getAction, not getActionMasked, so pointer events from a second finger fall to
        // default.
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                activity.previewAdapter.setCurrentIndex(activity.currentIndex);
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                if (Math.abs(downX - upX) < 20) {
                    if (activity.mvPlayer != null && activity.mvPlayer.isPlaying()) {
                        if (activity.pauseIcon.getVisibility() == View.GONE) {
                            activity.pauseIcon.setVisibility(View.VISIBLE);
                            // Showing the icon schedules delayedPlayTask 3000 ms later. Hiding it
                            // removes the pending task so it cannot fire late.
                            activity.rootView.postDelayed(activity.delayedPlayTask, 3000);
                        } else {
                            activity.rootView.removeCallbacks(activity.delayedPlayTask);
                            activity.pauseIcon.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            default:
                break;
        }
        // Returns false so the view and any scrolling still receive the event.
        return false;
    }
}
