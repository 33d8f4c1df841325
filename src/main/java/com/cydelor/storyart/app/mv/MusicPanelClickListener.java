/*
 * Forwards each click on the music panel to MobileDispatcher.monitorListener with the view, an
 * owner class name, the method name and its JVM descriptor; the click gets no other handling.
 */
package com.cydelor.storyart.app.mv;

import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

class MusicPanelClickListener implements View.OnClickListener {
    final MusicPanal musicPanel;

    MusicPanelClickListener(MusicPanal musicPanel) {
        this.musicPanel = musicPanel;
    }

    @Override
    public void onClick(View view) {
        List<Object> objs = new ArrayList<>();
        objs.add(view);
        MobileDispatcher.monitorListener(objs, "com/cydelor/storyart/app/mv/MusicPanal$1", "onClick", "onClick(Landroid/view/View;)V");
    }
}
