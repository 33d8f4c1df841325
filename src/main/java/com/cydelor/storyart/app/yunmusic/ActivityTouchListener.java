/*
 * Forwards every touch on the top pager area to the top pager, and turns a short tap near either
 * screen edge into a page flip. It stores the press position and time in the activity's downX,
 * downY and downTime fields on ACTION_DOWN, and compares against them on ACTION_UP.
 */
package com.cydelor.storyart.app.yunmusic;

import android.view.MotionEvent;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

class ActivityTouchListener implements View.OnTouchListener {
    final YunMusicListActivity activity;

    ActivityTouchListener(YunMusicListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The view and event are passed to MobileDispatcher.monitorListener before any handling.
        List<Object> list = new ArrayList<>();
        list.add(v);
        list.add(event);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/app/yunmusic/YunMusicListActivity$2", "onTouch",
                "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        // The pager gets the event first, so swipes work whatever the tap check below decides.
        activity.topViewPager.dispatchTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Kept on the activity so the matching ACTION_UP can measure distance and
                // duration.
                activity.downX = event.getX();
                activity.downY = event.getY();
                activity.downTime = event.getDownTime();
                break;
            case MotionEvent.ACTION_UP:
                // A short tap near the left or right edge flips the top pager
                if (Math.abs(event.getX() - activity.downX) < 30 && Math.abs(event.getY() - activity.downY) < 30
                        && event.getEventTime() - activity.downTime < 300) {
                    // Only taps inside the first or last 74 dp flip the pager; taps in the middle
                    // do nothing. If 74 dp comes to 222 px on a 1080 px screen, x below 222 goes
                    // back and x above 858 goes forward.
                    if (activity.downX < ThreadUtils.dpToPx(activity.getApplicationContext(), 74f)) {
                        activity.topViewPager.previousPage();
                    } else if (activity.downX > (ThreadUtils.getScreenWidth(activity.getApplicationContext())
                            - ThreadUtils.dpToPx(activity.getApplicationContext(), 74f))) {
                        activity.topViewPager.nextPage();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true claims the whole gesture, so this listener keeps receiving the later MOVE
        // and UP events.
        return true;
    }
}
