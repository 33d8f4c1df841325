/*
 * Adds leftOffset pixels of left inset to the item at layout position 0 of the photo row and
 * leaves every other item's offsets untouched.
 */
package com.cydelor.storyart.app.mv;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SelectPhotoFirstItemOffsetDecoration extends RecyclerView.ItemDecoration {

    final MvSelectPhotoAdjustView adjustView;
    final int leftOffset;

    SelectPhotoFirstItemOffsetDecoration(MvSelectPhotoAdjustView adjustView, int leftOffset) {
        this.adjustView = adjustView;
        this.leftOffset = leftOffset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Layout position is used so the inset follows whichever view currently sits first.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = this.leftOffset;
        }
    }
}
