/*
 * Adds a fixed pixel spacing to the left and right of every RecyclerView item and leaves top and
 * bottom unchanged, so adjacent items sit 2 × spacing apart.
 */
package com.cydelor.storyart.app

import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView

internal class SpaceItemDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        position: Int,
        parent: RecyclerView
    ) {
        with(outRect) {
            right = spacing
            left = spacing
        }
    }
}
