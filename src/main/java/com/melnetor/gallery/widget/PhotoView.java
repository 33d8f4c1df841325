package com.melnetor.gallery.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A grid cell's thumbnail; a chosen one is shaded.
 */
public class PhotoView extends ImageView {
    private String mPath;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelect(boolean select) {
        setSelected(select);
        if (select) {
            setColorFilter(Color.argb(0x80, 0, 0, 0));
        } else {
            clearColorFilter();
        }
    }

    /** The file this cell shows, kept for the delete style. */
    public void setPath(String path) {
        mPath = path;
    }
}
