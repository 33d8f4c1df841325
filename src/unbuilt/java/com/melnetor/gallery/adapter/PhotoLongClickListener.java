/*
 * Handles a long press on a photo by switching the adapter's mode, making sure the pressed photo
 * is in the edit list and posting a ModeEvent with the new mode and whether the edit list is
 * empty.
 */
package com.melnetor.gallery.adapter;

import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.messageevent.ModeEvent;
import com.melnetor.gallery.widget.PhotoView;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

class PhotoLongClickListener implements View.OnLongClickListener {
    final PhotoAdapter adapter;
    final PhotoInfo photoInfo;
    final PhotoView photoView;

    PhotoLongClickListener(PhotoAdapter adapter, PhotoView photoView, PhotoInfo photoInfo) {
        this.adapter = adapter;
        this.photoView = photoView;
        this.photoInfo = photoInfo;
    }

    @Override
    public boolean onLongClick(View v) {
        MobileDispatcher.monitorListener(new ArrayList<Object>(Arrays.asList(v)), "com/melnetor/gallery/adapter/PhotoAdapter$2", "onLongClick", "onLongClick(Landroid/view/View;)Z");
        // Clearing the click listener keeps the release of this press from also running a click
        // handler, since this method returns false.
        photoView.setOnClickListener(null);//取消点击监听
        adapter.changeMode();//切换模式
        // The membership check keeps the photo from being added to the edit list twice.
        if (!adapter.containsInEditList(photoInfo)) {//将当前拍照存入编辑数据中
            adapter.addIntoEditList(photoInfo);
        }
        EventBus.getDefault().post(new ModeEvent(adapter.isNormalMode(),
                adapter.getEditList() != null && adapter.getEditList().isEmpty()));

        // Returning false leaves the event unconsumed, so the view may still go on to its click
        // handling, which is now cleared.
        return false;
    }
}
