package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;

/**
 * A date row of the grid; its text is the row layout's.
 */
public class DateViewHolder extends BaseViewHolder {

    public DateViewHolder(View itemView, Activity activity) {
        super(itemView, activity);
    }

    @Override
    public void onBindViewHolder(PhotoInfo info, int position) {
    }
}
