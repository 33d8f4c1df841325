package com.melnetor.gallery.viewholder;

import android.app.Activity;
import android.view.View;

import com.melnetor.gallery.data.PhotoInfo;

/**
 * The camera cell: a tap posts ToCameraEvent.
 */
public class CameraViewHolder extends BaseViewHolder {

    public CameraViewHolder(View itemView, int width, Activity activity) {
        super(itemView, activity);
        itemView.getLayoutParams().height = width;
    }

    @Override
    public void onBindViewHolder(PhotoInfo info, int position) {
        itemView.setOnClickListener(new CameraClickListener(this));
    }
}
