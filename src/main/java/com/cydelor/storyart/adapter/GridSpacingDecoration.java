/*
 * Sets item offsets for a grid of three columns per row: neighbouring columns get negative
 * horizontal offsets on the sides they share, and the first row gets its own top gap while later
 * rows use spacing.
 */
package com.cydelor.storyart.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    final MyStoryRecyclerViewAdapter owner;

    final int spacing;

    final int innerSpacing;

    final int firstRowSpacing;

    GridSpacingDecoration(MyStoryRecyclerViewAdapter owner, int spacing, int innerSpacing, int firstRowSpacing) {
        this.owner = owner;
        this.spacing = spacing;
        this.innerSpacing = innerSpacing;
        this.firstRowSpacing = firstRowSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);
        // Three columns per row
        int column = position % 3;

        if (column == 0) {
            outRect.right = -spacing;
        } else if (column == 1) {
            outRect.left = -spacing;
            outRect.right = -innerSpacing;
        } else if (column == 2) {
            outRect.left = -innerSpacing;
        }

        // Positions 0 to 2 form the first row; e.g. position 4 is column 1 of row two, so it gets
        // left -spacing, right -innerSpacing and top spacing, and NO_POSITION (-1) matches no
        // column but still gets firstRowSpacing.
        if (position <= 2) {
            outRect.top = firstRowSpacing;
        } else {
            outRect.top = spacing;
        }
    }
}
