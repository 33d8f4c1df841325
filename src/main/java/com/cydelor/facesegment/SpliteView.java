/*
 * Stacks a FaceSegmentView and a MagnifierView, both filling this layout, with the magnifier added
 * second so it draws on top, and links them through setMagnifier. Every public method forwards to
 * the segment view. The bokeh type and level setters also keep local copies, which start at DISK
 * and 5, while the segment view's own level starts at 0.
 */
package com.cydelor.facesegment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SpliteView extends FrameLayout {

    protected FaceSegmentView segmentView = null;
    protected MagnifierView magnifierView = null;

    /**
     * Both shorter constructors chain down to the three-argument one, so the child views are
     * created for every construction path.
     */
    public SpliteView(Context context) {
        this(context, null);
    }

    public SpliteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpliteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChildViews();
    }

    private void initChildViews() {
        Context ctx = getContext();
        segmentView = new FaceSegmentView(ctx);
        magnifierView = new MagnifierView(ctx);
        addView(segmentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(magnifierView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Linking after both views exist lets the segment view attach itself to the magnifier and
        // push the base stroke width to it.
        segmentView.setMagnifier(magnifierView);
    }

    public void setShowCursor(boolean show) {
        segmentView.setShowCursor(show);
    }


    public void setOptionMode(boolean OptionMode) {
        segmentView.setOptionMode(OptionMode);
    }

    public void setActionUpListener(FaceSegmentView.ActionUpListener actionUpListener) {
        segmentView.setActionUpListener(actionUpListener);
    }

    //----------------------------------------------------------------------------
    public void setDebug(boolean enable) {
        segmentView.setDebug(enable);
    }

    public void setCoverColor(int color) {
        segmentView.setCoverColor(color);
    }

    public void setAnimColor(int color) {
        segmentView.setAnimColor(color);
    }

    public void setUseCloud(boolean enable) {
        segmentView.setUseCloud(enable);
    }

    /**
     * The local level is stored even when the view ignores the call in option mode; the success
     * result of applyBokehLevel is dropped.
     */
    public void setBokehLevel(int level) {
        this.bokehLevel = level;
        segmentView.applyBokehLevel(level);
    }

    public void setBokehAlpha(float alpha) {
        segmentView.setBokehAlpha(alpha);
    }

    /**
     * As with the level, the local copy updates whether or not the view applies the new kernel.
     */
    public void setBokehType(FaceSegmentView.BokehType type) {
        this.bokehType = type;
        segmentView.applyBokehType(this.bokehType);
    }


    public void setMaskImg(Bitmap cutout) {
        segmentView.setMaskImage(cutout);
    }

    public void setMode(boolean mode) {
        segmentView.setMode(mode);
    }

    public void setMoveEnable(boolean moveEnable) {
        segmentView.setMoveEnable(moveEnable);
    }

    public void setDaubEnable(boolean daubEnable) {
        segmentView.setDaubEnable(daubEnable);
    }

    public void setPaintColor(int color) {
        segmentView.setPaintColor(color);
    }

    public void setPaintWidth(float strokeWidth) {
        segmentView.setPaintWidth(strokeWidth);
    }

    public void setMagnifierEnabled(boolean enable) {
        segmentView.setMagnifierEnabled(enable);
    }

    //----------------------------------------------------------------------------

    public Bitmap getMaskImg() {
        return segmentView.getMaskImage();
    }


    public void setImage(Bitmap bitmap) {
        segmentView.setImage(bitmap);
    }

    public void setMaskColor(int color) {
        segmentView.setMaskColor(color);
    }


    /**
     * Passes 1 to ask about recorded strokes or 2 about the redo list, for the view's current
     * mode.
     */
    public boolean hasStrokeHistory(int what) {
        return segmentView.hasStrokeHistory(what);
    }

    public float getScale() {
        return segmentView.getScale();
    }


    private FaceSegmentView.BokehType bokehType = FaceSegmentView.BokehType.DISK;
    private int bokehLevel = 5;


}
