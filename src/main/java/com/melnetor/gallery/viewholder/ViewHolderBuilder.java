package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.view.ViewGroup;

import com.melnetor.gallery.Property;
import com.melnetor.gallery.version2.AbstractTypeItem;

/**
 * Builds the holder of an extra cell through the Property's type item of that view type.
 */
public class ViewHolderBuilder {
    public static BaseViewHolder builder(Property property, Activity activity, ViewGroup parent, int viewType) {
        for (AbstractTypeItem item : property.typeItems) {
            if (item.getViewType() == viewType) {
                return item.createViewHolder(activity, parent, viewType);
            }
        }
        throw new IllegalArgumentException("No type item for view type " + viewType);
    }
}
