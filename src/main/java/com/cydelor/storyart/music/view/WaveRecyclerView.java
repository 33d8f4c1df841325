/*
 * Draws the overlays of the wave row on top of a RecyclerView. After the children are drawn,
 * dispatchDraw paints the selected-range mask and the MAX mask. drawChild adds two vertical guide
 * lines, one near the left edge and one five child widths further right. The mask rects and the
 * scroll limit are copied in by syncWithLayoutManager, which WaveScrollListener and
 * MusicAdjustView call after offsets change.
 */
package com.cydelor.storyart.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.common.utils.ThreadUtils;

public class WaveRecyclerView extends RecyclerView {
    private Rect waveMaskRect; //波形蒙层(0~当前选中项)
    private Rect maxMaskRect;   //MAX项蒙层（≠当前选中项始终蒙上）
    private Paint maskPaint;
    private Paint maxMaskPaint;
    private Paint linePaint;
    private Paint accentPaint;
    private TextPaint textPaint;
    /**
     * Height in pixels, 70 dp, used for the bottom of both masks and the length of both lines.
     */
    private int maskHeight = 0; //高度
    private float horizontalOffset;
    private int markerWidth = 0;
    private float maxStopOffset;   //最大停止滚动偏移
    /**
     * 40 dp, the same value WaveLayoutManager uses for leadingOffset; both guide lines are placed
     * from it.
     */
    private int edgeOffset = 0;
    private WaveLayoutManager layoutManager = null;

    public WaveRecyclerView(Context context) {
        this(context, null);
    }

    public WaveRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    private void initPaints() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.parseColor("#1FFFFFFF"));
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        maskPaint.setFilterBitmap(true);

        maxMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maxMaskPaint.setColor(Color.parseColor("#3BFFFFFF"));
        maxMaskPaint.setStyle(Paint.Style.FILL);
        maxMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        maxMaskPaint.setFilterBitmap(true);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFD7D7D7);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(ThreadUtils.dpToPx(getContext(), 1f));

        accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        accentPaint.setColor(0x36A0E0);
        accentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        accentPaint.setStrokeWidth(ThreadUtils.dpToPx(getContext(), 2f));

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFFF5F5F);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(ThreadUtils.dpToPx(getContext(), 8f));

        edgeOffset = ThreadUtils.dpToPx(getContext(), 40f);
        maskHeight = ThreadUtils.dpToPx(getContext(), 70f);
    }

    /**
     * 在WaveLayoutManager偏移后，同步UI
     */
    public void syncWithLayoutManager() {
        if (layoutManager != null) {
            // The rects are stored here rather than read at draw time, so this must run after each
            // offset change; a redraw is still needed to show them.
            setWaveMaskRect(layoutManager.getWaveMaskRect());
            setWaveMaxMaskRect(layoutManager.getMaxMaskRect());
            setHorizontalOffset(layoutManager.getHorizontalOffset());
            maxStopOffset = layoutManager.getMaxHorizontalOffset();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the masks lie over the waves; each bottom is forced to
        // maskHeight below the top padding.
        if (waveMaskRect != null) {
            waveMaskRect.bottom = maskHeight + getPaddingTop();
            canvas.drawRect(waveMaskRect, maskPaint);
        }

        if (maxMaskRect != null) {
            maxMaskRect.bottom = maskHeight + getPaddingTop();
            canvas.drawRect(maxMaskRect, maxMaskPaint);
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // This runs once per child, so the lines are drawn again over each child just
        // drawn.
        boolean flag = super.drawChild(canvas, child, drawingTime);

        //绘制线
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            return flag;
        }
        int childWidth = child.getWidth();
        float maxOffset = maxStopOffset;
        int leadingOffset = edgeOffset;
        float lineRightPadding = StaticLayout.getDesiredWidth("MAX", 0, 2, textPaint) + ThreadUtils.dpToPx
                (getContext(), 10f);
        int underLineY = maskHeight;
        float lineMargin = ThreadUtils.dpToPx(getContext(), 1.5F);
        float linePadding = ThreadUtils.dpToPx(getContext(), 1.0F);
        float horizontalStartX = leadingOffset + ThreadUtils.dpToPx(getContext(), 1.0F);
        Log.e("WaveRecyclerView", "drawChild: horioffset=" + horizontalOffset + "mMaxStopScrollOffset=" + maxStopOffset);
        // The first line sits 1 dp right of edgeOffset, pulled back one pixel, and spans 0 to
        // maskHeight.
        canvas.drawLine(horizontalStartX - 1, 0.0F, horizontalStartX - 1, maskHeight, linePaint); //当前选中项对齐线

        //最大停止线
        horizontalStartX = horizontalStartX + childWidth * 5;
        // The second line sits five child widths further right, at the end of a five-item window.
        canvas.drawLine(horizontalStartX - 1, 0.0F, horizontalStartX - 1, maskHeight, linePaint);

        return flag;
    }

    public void setHorizontalOffset(float offset) {
        horizontalOffset = offset;
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        // Only a WaveLayoutManager is kept; with any other manager syncWithLayoutManager does
        // nothing.
        if (layout instanceof WaveLayoutManager) {
            layoutManager = (WaveLayoutManager) layout;
        }
    }

    /**
     * 设置蒙版（选中区）
     */
    public void setWaveMaskRect(Rect rect) {
        waveMaskRect = rect;
    }

    public void setWaveMaxMaskRect(Rect rect) {
        maxMaskRect = rect;
    }
}
