/*
 * Reports each touch on the music panel to MobileDispatcher.monitorListener with the view and the
 * event.
 */
package com.cydelor.storyart.app.mv;

import android.view.MotionEvent;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class MusicPanelTouchListener implements View.OnTouchListener {
    final MusicPanal musicPanel;

    MusicPanelTouchListener(MusicPanal musicPanel) {
        this.musicPanel = musicPanel;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        List<Object> objs = new ArrayList<>();
        objs.add(v);
        objs.add(event);
        MobileDispatcher.monitorListener(objs, "com/cydelor/storyart/app/mv/MusicPanal$3", "onTouch", "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        // Returning true consumes every touch, so the view's own touch handling never runs and the
        // event does not fall through to views behind the panel.
        return true;
    }
}
