/*
 * Lays out RecyclerView items in one horizontal row at top 0. onLayoutChildren places items from
 * position 0 until the row passes the right edge. After that, scrollHorizontallyBy calls fill to
 * attach at most one neighbour at the leading edge, shifts every child by the scroll amount, and
 * recycles children that have left on the trailing side. When looping is true, fill wraps from the
 * last item to position 0 and from the first item to the last; otherwise scrolling stops at both
 * ends.
 */
package com.cydelor.storyart.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LooperLayoutManager extends RecyclerView.LayoutManager {

    private boolean looping;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Layout is skipped for an empty adapter and for pre-layout passes.
        if (getItemCount() <= 0) {
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        // Every current view is scrapped, so the row is rebuilt from position 0 on each full
        // layout and any earlier scroll offset is lost.
        detachAndScrapAttachedViews(recycler);
        //--------------------------------(以下为初始化所需要的布局的代码)
        int offsetX = 0;
        //从0至getItemCount遍历，获取View并填充
        for (int i = 0; i < getItemCount(); i++) {
            //getViewForPosition这个方法是从缓存中获取一个View,如果缓存中没有，会调用onCreateViewHolder来获取一个View
            View itemView = recycler.getViewForPosition(i);
            //添加View至RecyclerView
            addView(itemView);
            //测量View
            measureChildWithMargins(itemView, 0, 0);
            //获取View的宽度
            int layoutWidth = getDecoratedMeasuredWidth(itemView);
            //获取View的高度
            int layoutHeight = getDecoratedMeasuredHeight(itemView);
            //按左上右下的位置布局View
            layoutDecorated(itemView, offsetX, 0, offsetX + layoutWidth, layoutHeight);
            // The item that crosses getWidth() is still laid out. For example, a width of 1000
            // with 300 px items places items at 0, 300, 600 and 900, then stops.
            offsetX += layoutWidth;
            //如果右边界已经超出父布局，停止layout
            if (offsetX > getWidth()) {
                break;
            }
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // fill returns 0 when there is no child, or at an end when looping is off, so the children
        // stay in place and RecyclerView sees no scroll.
        int scrolled = fill(dx, recycler, state);
        if (scrolled == 0) {
            return 0;
        }
        // Children move opposite to dx, so a positive dx shifts content left and brings in items
        // on the right.
        offsetChildrenHorizontal(-1 * scrolled);
        recycleInvisibleViews(dx, recycler, state);
        return scrolled;
    }

    /**
     * At most one view is added per call, and only when the edge child no longer reaches the
     * parent edge; the full dx is returned either way.
     */
    private int fill(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int pos;
        int right;
        int scrolled = dx;
        View child;
        if (dx > 0) {
            //向右滑动时需要填充View进来
            child = getChildAt(getChildCount() - 1);
            if (child == null) {
                return 0;
            }

            pos = getPosition(child);
            right = getDecoratedRight(child);
            if (right < getWidth()) {
                //如果最后一个View的right在父布局内
                if (pos == getItemCount() - 1) {
                    if (looping) {
                        child = recycler.getViewForPosition(0);
                    } else {
                        //已经到最后一个View了，不需要填充
                        return 0;
                    }
                } else {
                    //向Adapter要填充的View
                    child = recycler.getViewForPosition(pos + 1);
                }
                if (child == null) {
                    return scrolled;
                }

                //新增的View，因为是新填充进来的，所以需要测量，布局，添加到RecyclerView
                addView(child);
                measureChildWithMargins(child, 0, 0);
                //这里目前只做了水平布局，所以top固定为0
                layoutDecoratedWithMargins(child, right,
                        0, right + getDecoratedMeasuredWidth(child), getDecoratedMeasuredHeight(child));
            }
        } else {
            //向左滑动
            child = getChildAt(0);
            if (child == null) {
                return 0;
            }
            pos = getPosition(child);
            int left = getDecoratedLeft(child);
            // left >= 0 means the first child no longer covers the left edge. The previous item is
            // then laid out ending at that left value and inserted at child index 0, so child
            // order matches screen order.
            if (left >= 0) {
                if (pos == 0) {
                    if (looping) {
                        child = recycler.getViewForPosition(getItemCount() - 1);
                    } else {
                        return 0;
                    }
                } else {
                    child = recycler.getViewForPosition(pos - 1);
                }
                if (child == null) {
                    return 0;
                }

                addView(child, 0);
                measureChildWithMargins(child, 0, 0);
                layoutDecoratedWithMargins(child, left - getDecoratedMeasuredWidth(child),
                        0, left, getDecoratedMeasuredHeight(child));
            }
        }
        return scrolled;
    }

    /**
     * Runs after the offset and uses raw view bounds; a view that is only partly off-screen stays
     * attached.
     */
    private void recycleInvisibleViews(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            if (dx > 0) {
                if (child.getRight() < 0) {
                    removeAndRecycleView(child, recycler);
                }
            } else {
                if (child.getLeft() > getWidth()) {
                    removeAndRecycleView(child, recycler);
                }
            }
        }
    }

    public static class LooperRecyclerView extends RecyclerView {

        public LooperRecyclerView(Context context) {
            super(context);
        }

        public LooperRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LooperRecyclerView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    }
}
