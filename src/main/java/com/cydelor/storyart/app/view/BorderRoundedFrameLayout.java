/*
 * Clips everything the children draw to a rounded rectangle inset from the view's edges. Each
 * constructor fixes the corner radius and inset from the values ThreadUtils.dpToPx returns for 4
 * and 1. onSizeChanged rebuilds the shared clipPath from the new size. dispatchDraw then applies
 * that path to each child drawing pass. The path therefore reflects the latest size only after a
 * layout has reported one.
 */
package com.cydelor.storyart.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cydelor.common.utils.ThreadUtils;

/**
 * 带有圆角和边框的ViewGroup
 */
public class BorderRoundedFrameLayout extends FrameLayout {

    private float borderWidth;
    private float cornerRadius;
    private RectF bounds = new RectF();
    private Path clipPath = new Path();
    private float[] cornerRadii;

    public BorderRoundedFrameLayout(Context context) {
        super(context);
        cornerRadius = ThreadUtils.dpToPx(getContext(), 4);
        borderWidth = ThreadUtils.dpToPx(getContext(), 1);
        // Path.addRoundRect reads this array as x/y radius pairs for the four corners, top-left,
        // top-right, bottom-right, bottom-left, so eight equal values give four identical circular
        // corners.
        cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
    }

    public BorderRoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = ThreadUtils.dpToPx(getContext(), 4);
        borderWidth = ThreadUtils.dpToPx(getContext(), 1);
        cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
    }

    public BorderRoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cornerRadius = ThreadUtils.dpToPx(getContext(), 4);
        borderWidth = ThreadUtils.dpToPx(getContext(), 1);
        cornerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The save and restore keep the clip local to the children, so the parent's later drawing
        // is not cut to this shape. This view's own background is drawn before dispatchDraw, so it
        // is not clipped.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // The rectangle is inset by borderWidth on every side, e.g. w=200, h=100 with a 2px inset
        // gives (2, 2, 198, 98).
        bounds.set(borderWidth, borderWidth, w - borderWidth, h - borderWidth);
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
        clipPath.close();
    }
}
