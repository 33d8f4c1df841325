/*
 * Adds the layout's sidePadding as a left offset on the first thumbnail and a right offset on the
 * last one; other items get no offset.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import music.video.slideshow.maker.R;

/**
 * Side padding before the first and after the last thumbnail.
 */
class ThumbnailSpacingDecoration extends RecyclerView.ItemDecoration {

    final VideoTimeLineLayout layout;
    private final int spacing;

    ThumbnailSpacingDecoration(VideoTimeLineLayout videoThumbsLayout) {
        layout = videoThumbsLayout;
        spacing = layout.getResources().getDimensionPixelOffset(R.dimen.dp_2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // With a single item only the left padding applies, because position 0 matches first. A
        // view with no adapter position (-1) gets neither.
        if (pos == 0) { // First thumbnail
            outRect.left = layout.sidePadding;
        } else if (pos == parent.getAdapter().getItemCount() - 1) { // Last thumbnail
            outRect.right = layout.sidePadding;
        }
    }

}
