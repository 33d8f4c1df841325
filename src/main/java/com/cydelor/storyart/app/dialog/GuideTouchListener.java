package com.cydelor.storyart.app.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Any touch on the guide overlay hides it before the 3000 ms timeout.
 */
class GuideTouchListener implements View.OnTouchListener {
    final MainPageDialogManager manager;

    // Constructor with outer this reference
    GuideTouchListener(MainPageDialogManager manager) {
        this.manager = manager;
    }

    // Handle touch on guide layout to dismiss it
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Report the touch to the monitoring agent
        List<Object> args = new ArrayList<>();
        args.add(v);
        args.add(event);
        MobileDispatcher.monitorListener(args, "com/cydelor/storyart/app/dialog/MainPageDialogManager$2", "onTouch",
                "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        // Hide guide view on any touch
        manager.hideGuideView();
        // Returning false leaves the touch unconsumed, so the overlay's own touch handling still
        // runs. The hide also repeats on every event of the gesture, not only the first.
        return false;
    }
}
