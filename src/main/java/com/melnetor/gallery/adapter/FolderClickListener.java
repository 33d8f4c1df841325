/*
 * Handles a tap on a folder row by storing the row's position on the adapter and then posting that
 * row's bucket info on the default EventBus, so subscribers learn which folder was chosen.
 */
package com.melnetor.gallery.adapter;

import android.view.View;

import com.melnetor.gallery.GalleryUtil;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

class FolderClickListener implements View.OnClickListener {
    final PhotoFolderAdapter adapter;
    final int position;
    final GalleryUtil.BucketInfo bucketInfo;

    FolderClickListener(PhotoFolderAdapter adapter, int position, GalleryUtil.BucketInfo bucketInfo) {
        this.adapter = adapter;
        this.position = position;
        this.bucketInfo = bucketInfo;
    }

    @Override
    public void onClick(View v) {
        MobileDispatcher.monitorListener(new ArrayList<Object>(Arrays.asList(v)), "com/melnetor/gallery/adapter/PhotoFolderAdapter$2", "onClick", "onClick(Landroid/view/View;)V");
        // Kept on the adapter so it records which folder row was tapped last; it is set before the
        // post.
        adapter.mCurrentPosition = position;
        EventBus.getDefault().post(bucketInfo);
    }
}
