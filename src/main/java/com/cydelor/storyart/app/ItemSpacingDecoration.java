/*
 * Tightens the horizontal template strip of MainActivity. Every item after the first is pulled
 * left by dp_6, and the last item also gets dp_15 of space on its right.
 */
package com.cydelor.storyart.app;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import music.video.slideshow.maker.R;

class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    final MainActivity activity;

    ItemSpacingDecoration(MainActivity activity) {
        this.activity = activity;
    }


    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childLayoutPosition = parent.getChildLayoutPosition(view);
        int itemCount = activity.mTemplatesAdapter.getItemCount();

        // Position 0 keeps zero offsets; with an item count of 1 the only item is position 0, so
        // it gets no right space either.
        if (childLayoutPosition > 0) {
            outRect.left = -activity.getResources().getDimensionPixelOffset(R.dimen.dp_6);
            if (childLayoutPosition == itemCount - 1) {
                outRect.right = activity.getResources().getDimensionPixelOffset(R.dimen.dp_15);
            }
        }
    }
}
