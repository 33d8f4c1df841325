/*
 * Shared touch listener for the get button, the video icon and the get layout. Touching any one of
 * them shows all three as pressed together, and releasing clears the pressed state of all three.
 */
package com.cydelor.storyart.app.giftbox;

import android.view.MotionEvent;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class GiftBoxTouchListener implements View.OnTouchListener {
    GiftBoxTouchListener(InterstitialGiftBox giftBox) {
        this.giftBox = giftBox;
    }

    final InterstitialGiftBox giftBox;


    public boolean onTouch(View view, MotionEvent event) {
        List<Object> list = new ArrayList();
        list.add(view);
        list.add(event);
        MobileDispatcher.monitorListener(list, "com/cydelor/storyart/app/giftbox/InterstitialGiftBox$1", "onTouch", "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        // Any action other than down and up leaves the pressed state as it was.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.giftBox.getButton.setPressed(true);
            this.giftBox.videoView.setPressed(true);
            this.giftBox.getLayout.setPressed(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            this.giftBox.getButton.setPressed(false);
            this.giftBox.videoView.setPressed(false);
            this.giftBox.getLayout.setPressed(false);
            // On release this runs the touched view's click listener, which is
            // InterstitialGiftBox.onClick for all three views.
            view.performClick();
        }
        // Returning false lets the view's own touch handling also process the event.
        return false;
    }
}
