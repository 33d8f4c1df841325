package com.melnetor.gallery.version2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.viewholder.BaseViewHolder;

/**
 * An extra grid cell of its own view type (not one of data.Type's), put at getPosition() in each
 * bucket of a Property that lists it.
 */
public abstract class AbstractTypeItem {

    public abstract int getViewType();

    /** The cell's holder; an empty cell unless overridden. */
    public BaseViewHolder createViewHolder(Activity activity, ViewGroup parent, int viewType) {
        return new BaseViewHolder(new View(activity), activity) {
            @Override
            public void onBindViewHolder(PhotoInfo info, int position) {
            }
        };
    }

    public int getPosition() {
        return 0;
    }

    /** The cell's item in the grid's data: its type is this item's view type. */
    public PhotoInfo createPhotoInfo() {
        PhotoInfo info = new PhotoInfo() {
            @Override
            public int getType() {
                return getViewType();
            }
        };
        info.mName = "";
        return info;
    }
}
