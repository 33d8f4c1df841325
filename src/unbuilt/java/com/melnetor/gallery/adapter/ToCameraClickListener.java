/*
 * Handles a tap on the camera entry by posting a ToCameraEvent on the default EventBus. Whichever
 * subscriber receives the event opens the camera; the listener does nothing more.
 */
package com.melnetor.gallery.adapter;

import android.view.View;

import com.melnetor.gallery.messageevent.ToCameraEvent;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

class ToCameraClickListener implements View.OnClickListener {
    final PhotoAdapter adapter;

    ToCameraClickListener(PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is passed to MobileDispatcher.monitorListener before the event is
        // posted.
        MobileDispatcher.monitorListener(new ArrayList<Object>(Arrays.asList(v)), "com/melnetor/gallery/adapter/PhotoAdapter$4", "onClick", "onClick(Landroid/view/View;)V");
        EventBus.getDefault().post(new ToCameraEvent());
    }
}
