/*
 * Shows one bucket's photos in a four-column grid. createView must run before loadBucket, because
 * the first load builds the adapter against the RecyclerView that createView made. Each load
 * replaces the contents of one long-lived list, posts whether the bucket came back empty, and
 * pushes the list to the adapter, which is created once and then reused.
 */
package com.melnetor.gallery.version2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnetor.gallery.GalleryUtil;
import com.melnetor.gallery.Property;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.messageevent.EnsureDataValideEvent;
import com.melnetor.gallery.widget.SingleDecoration;
import com.cydelor.common.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

class PhotoGridPage {
    private final ArrayList<PhotoInfo> photoInfos = new ArrayList<>();
    private final ViewGroup container;
    private final Property property;
    private final Style style;
    private RecyclerView recyclerView;

    PhotoGridPage(ViewGroup container, Property property, Style style) {
        this.container = container;
        this.property = property;
        this.style = style;
    }

    private LayoutAdapterEx adapter;

    public void loadBucket(GalleryUtil.BucketInfo bucketInfo, Activity activity) {
        // The same list object is cleared and refilled rather than replaced, so the adapter keeps
        // receiving the one list this page owns.
        photoInfos.clear();
        ArrayList<PhotoInfo> infos = GalleryUtil.collectPhotoInfos(property, activity, bucketInfo.innerItem);
        // The event carries true when the bucket yields no items. It is posted before the adapter
        // sees the new data.
        EventBus.getDefault().post(new EnsureDataValideEvent(infos.isEmpty()));
        photoInfos.addAll(infos);
        // Only the first load creates and attaches the adapter. Later loads just hand over the
        // refreshed list.
        if(adapter == null){
            adapter = new LayoutAdapterEx(style, activity, recyclerView, property);
            recyclerView.setAdapter(adapter);
        }
        adapter.UpdateDataImageList(photoInfos);
    }

    View createView() {
        recyclerView = new RecyclerView(container.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 4, LinearLayoutManager.VERTICAL, false));
        recyclerView.setLongClickable(true);
        // The 0.5 dp spacing is converted to pixels for the current display before the decoration
        // is built.
        recyclerView.addItemDecoration(new SingleDecoration(ThreadUtils.dpToPx(container.getContext(), 0.5F)));
        return recyclerView;
    }

    /**
     * Before the first loadBucket there is no adapter, so refresh does nothing.
     */
    public void refresh() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public int getType() {
        return property.type;
    }
}
