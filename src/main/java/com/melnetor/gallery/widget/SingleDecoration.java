package com.melnetor.gallery.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An even gap of the given px around every grid cell.
 */
public class SingleDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SingleDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
