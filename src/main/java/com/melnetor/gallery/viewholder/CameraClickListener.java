/*
 * Handles a tap on the camera cell. The tap is reported to MobileDispatcher, and a ToCameraEvent
 * is then posted on the default EventBus for whichever subscriber opens the camera.
 */
package com.melnetor.gallery.viewholder;

import android.view.View;

import com.melnetor.gallery.messageevent.ToCameraEvent;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class CameraClickListener implements View.OnClickListener {
    final CameraViewHolder holder;

    CameraClickListener(CameraViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        List<Object> list = new ArrayList<>();
        list.add(v);
        MobileDispatcher.monitorListener(list, "com/melnetor/gallery/viewholder/CameraViewHolder$1", "onClick",
                "onClick(Landroid/view/View;)V");
        // A new event object is created for each tap, so repeated taps post separate events.
        EventBus.getDefault().post(new ToCameraEvent());
    }
}
