/*
 * Item decoration that indents only the item at layout position 0, by leftOffset pixels on its
 * left; other items and the other sides keep the offsets RecyclerView passes in.
 */
package com.cydelor.storyart.app.mv;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class FirstItemOffsetDecoration extends RecyclerView.ItemDecoration {
    final MvEditorPhotosLayout layout;
    final int leftOffset;

    FirstItemOffsetDecoration(MvEditorPhotosLayout layout, int leftOffset) {
        this.layout = layout;
        this.leftOffset = leftOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildLayoutPosition(view);
        // Every other position gets no extra space, including NO_POSITION for a view not yet laid
        // out.
        if (pos == 0) {
            outRect.left = leftOffset;
        }
    }
}
