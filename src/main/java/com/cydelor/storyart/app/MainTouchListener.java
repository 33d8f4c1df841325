/*
 * Treats a touch on MainActivity's preview as a tap when the finger moves less than 20 px
 * horizontally between down and up. A tap while the player is playing toggles the pause icon: it
 * either shows the icon and schedules mPreviewWaitRunnable after 3000 ms, or hides it and cancels
 * that runnable. Returning false leaves the event to other handlers.
 */
package com.cydelor.storyart.app;

import android.view.MotionEvent;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class MainTouchListener implements View.OnTouchListener {
    /**
     * X position of the last ACTION_DOWN, compared against the X position at ACTION_UP.
     */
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
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                activity.mPreviewAdapter.logThumbnail(activity.mCurrentIndex);
                break;
            case MotionEvent.ACTION_UP:
                float upX = event.getX();
                // Example: a down at 100 and an up at 115 differ by 15 and count as a tap; an up
                // at 130 differs by 30, is treated as a swipe and is ignored.
                if (Math.abs(downX - upX) < 20) {
                    if (activity.mPlayer != null && activity.mPlayer.isPlaying()) {
                        if (activity.mPauseIcon.getVisibility() == View.GONE) {
                            activity.mPauseIcon.setVisibility(View.VISIBLE);
                            activity.handler.postDelayed(activity.mPreviewWaitRunnable, 3000);
                        } else {
                            // Cancelling the pending runnable keeps a stale callback from acting
                            // on the icon after it has been hidden by hand.
                            activity.handler.removeCallbacks(activity.mPreviewWaitRunnable);
                            activity.mPauseIcon.setVisibility(View.GONE);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }
}
