/*
 * Lays out the wave items as one fixed horizontal row and tracks scrolling as a single pixel
 * offset kept between 0 and maxHorizontalOffset. onLayoutChildren measures item 0, builds a rect
 * per item and computes the limit from maxScrollRatio. Scrolling and layout then attach only the
 * items whose rect overlaps the visible window. The offset is turned into whole seconds through
 * itemWidth / perItemTime, and the mask rects handed to WaveRecyclerView come from the same
 * fields, so onLayoutChildren must run before scroll or mask reads are meaningful.
 */
package com.cydelor.storyart.music.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.common.net.AppLog;

public class WaveLayoutManager extends LinearLayoutManager {
    private final float scaleFactor = 50f;
    /**
     * Scroll position in pixels, kept within 0 and maxHorizontalOffset by scrollHorizontallyBy.
     */
    private int horizontalOffset = 0;
    private int maxHorizontalOffset = 0; //最大滚动距离
    private int itemWidth = 0;    //波形区域中，每个波形项占用的长度
    private float maxScrollRatio = 0F;
    private int perItemTime;
    private int leadingOffset = 0; //首个波形模块的左端偏移
    private SparseArray<Rect> itemRects;
    private int targetIndex;

    public WaveLayoutManager(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // Starts at 40 dp; onLayoutChildren replaces it with item 0's measured width, while
        // leadingOffset keeps the 40 dp.
        itemWidth = ThreadUtils.dpToPx(context, 40f);
        leadingOffset = itemWidth;
    }

    /**
     * 1.根据偏移量，确定哪些Item需要回收
     * 2.layout进来
     *
     * @param recycler ：RecycleView的回收器，回收无用的Item
     * @param state    ：记录了RecyclerView 的一些状态
     */
    private void recycleAndFillItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() <= 0 || state.isPreLayout()) {
            return;
        }

        // Visible window in row coordinates; each overlapping item is placed at its stored rect
        // shifted left by horizontalOffset.
        Rect displayFrame = new Rect(horizontalOffset, 0, horizontalOffset + getContentWidth(), getContentHeight());
        Rect childFrame = new Rect();

        //1. 回收有可能在绘制区域外部的Item

        for (int i = 0; i < getChildCount(); i++) {
            //获取已添加的childView
            View child = getChildAt(i);
            childFrame.left = getDecoratedLeft(child);
            childFrame.top = getDecoratedTop(child);
            childFrame.right = getDecoratedRight(child);
            childFrame.bottom = getDecoratedBottom(child);
            //进行区域碰撞检测，如果不在绘制区域回收child
            if (!Rect.intersects(displayFrame, childFrame)) {
                removeAndRecycleView(child, recycler);
            }
        }

        //2. 绘制可显示的Item
        for (int i = 0; i < getItemCount(); i++) {

            Rect rect = itemRects.get(i);
            if (Rect.intersects(displayFrame, rect)) {
                //从缓存中获取
                View view = recycler.getViewForPosition(i);
                addView(view);
                //先测量
                measureChildWithMargins(view, 0, 0);
                Rect decorRect = new Rect();
                calculateItemDecorationsForChild(view, decorRect);
                //然后摆放位置
                layoutDecorated(view, rect.left - horizontalOffset, rect.top, rect.right - horizontalOffset, rect
                        .bottom);
            }
        }

    }

    private int getContentWidth() {
        //去除左右内边距后的可用宽度
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getContentHeight() {
        //去除上下内边距后的可用高度
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    public void setHorizontalOffset(int offset) {
        horizontalOffset = offset;
    }

    //获取MAX显示蒙层，从目标波形项开始一直蒙到右端
    public Rect getMaxMaskRect() {
        // Fixed on screen: it starts targetIndex item widths right of the leading edge and does
        // not move with scrolling.
        int maskLeft = leadingOffset + getItemWidth() * targetIndex;
        return new Rect(getPaddingLeft() + maskLeft, getPaddingTop(), getWidth(), getHeight() - getPaddingBottom());
    }

    public int getMaxHorizontalOffset() {
        return maxHorizontalOffset;
    }

    public Rect getWaveMaskRect() {
        // No mask before any scroll. The left edge moves toward zero as the offset grows:
        // leadingOffset 120, no padding and offset 50 give a mask from 70 to 120.
        if (horizontalOffset <= 0) {
            return null;
        }
        int left = Math.max(leadingOffset - getPaddingLeft() - horizontalOffset, 0);
        return new Rect(getPaddingLeft() + left, getPaddingTop(), leadingOffset, getHeight() - getPaddingBottom());
    }

    public int getCurrentSecond() {
        if (horizontalOffset <= 0) {
            return 0;
        }

        // Integer pixels per second, so positions round down: itemWidth 120 at 3 s per item gives
        // 40 px/s, and offset 95 reads as 2 s.
        int pxPerSecond = itemWidth / perItemTime;
        return horizontalOffset / pxPerSecond;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams
                .MATCH_PARENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (getItemCount() <= 0 || state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        View view = recycler.getViewForPosition(0);
        measureChildWithMargins(view, 0, 0);
        int itemViewW = getDecoratedMeasuredWidth(view);
        int itemViewH = getDecoratedMeasuredHeight(view);
        // Every item is taken to be as wide as item 0, and all rects below use that width.
        itemWidth = itemViewW;

        //计算最大滚动偏移，用于最大值指示线控制
        if (itemWidth > 0) {
            // A ratio of 2.0 (21 s track, 3 s items, 15 s clip) at 120 px gives 240 px, which
            // getCurrentSecond reads as 6 s, the latest start that still fits the clip.
            maxHorizontalOffset = (int) (maxScrollRatio * itemWidth);
        }

        itemRects = new SparseArray<>();
        // Items sit end to end after the left padding and the leading offset.
        int itemLeft = leadingOffset + getPaddingLeft();
        for (int i = 0; i < getItemCount(); i++) {
            int itemRight = itemLeft + itemViewW;
            Rect rect = new Rect(itemLeft, getPaddingTop(), itemRight, getPaddingTop() + itemViewH);
            itemRects.put(i, rect);

            itemLeft = itemRight;
        }
        recycleAndFillItems(recycler, state);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        //水平滑动时调用，返回实际滚动的距离
        int willScroll = dx;

        //先detach掉所有item
        detachAndScrapAttachedViews(recycler);
        // With no items the offset resets and nothing scrolls.
        if (getItemCount() == 0) {
            horizontalOffset = 0;
            willScroll = 0;
        }

        //限定滚动左右边界
        if (willScroll < 0) {
            // A step past zero is cut to land on zero: offset 10 and dx -30 give -10.
            if (((horizontalOffset + willScroll) < 0)) {
                willScroll = -horizontalOffset;
            }
        }

        if (willScroll > 0) {
            int offset = horizontalOffset - maxHorizontalOffset;
            AppLog.logError("WaveLayoutManager", "dx " + willScroll + " offset " + offset + " mMaxHorizontalOffset:" + maxHorizontalOffset);
            // A step past the limit is cut to what remains: offset 180, limit 240 and dx 80 give
            // 60.
            if ((horizontalOffset + willScroll - maxHorizontalOffset) > 0) {
                willScroll = -offset;
            }
        }

        //平移容器内的item
        offsetChildrenHorizontal(-willScroll);
        horizontalOffset += willScroll;
        //重新填充item
        recycleAndFillItems(recycler, state);
        AppLog.logError("WaveLayoutManager", "dx " + willScroll + " mHorizontalOffset " + horizontalOffset);
        // Returning the clamped distance tells RecyclerView how much of dx was used.
        return willScroll;
    }

    @Override
    public void setOrientation(int orientation) {
        // Any requested orientation is replaced by HORIZONTAL.
        super.setOrientation(HORIZONTAL);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        RecyclerView.SmoothScroller smoothScroller = new WaveSmoothScroller(this, recyclerView
                .getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setPerItemTime(int time) {
        perItemTime = time;
    }

    public int getHorizontalOffset() {
        return horizontalOffset;
    }

    public void setMaxScrollRatio(float ratio) {
        // A negative ratio is ignored and the previous one kept.
        if (ratio < 0) {
            return;
        }
	    maxScrollRatio = ratio;
    }

	public void setTargetIndex(int index) {
		targetIndex = index;
	}

	
}
