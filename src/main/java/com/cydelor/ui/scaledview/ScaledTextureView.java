package com.cydelor.ui.scaledview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * TextureView that letterboxes a texture of the given size into the view and layers the touch pan
 * and zoom on top.
 */
public class ScaledTextureView extends TextureView {
    private TouchScaleHandler touchHelper = null;
    private int textureWidth = 0;
    private int textureHeight = 0;
    private boolean ignoreContentMatrix = false;
    private RectF contentRect = null;
    private Matrix contentMatrix = null;
    private Matrix transform = null;

    public ScaledTextureView(Context context) {
        super(context);
        this.initTouchHelper();
    }

    public ScaledTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initTouchHelper();
    }

    private void initTouchHelper() {
        this.touchHelper = new TouchScaleHandler(this);
    }

    /**
     * A zero width or height leaves the content transform off until both sizes are set.
     */
    public void setTextureSize(int w, int h) {
        this.setTextureSize(w, h, false);
    }

    @Deprecated
    public void setTextureSize(int w, int h, boolean ignoreContentMatrix) {
        this.textureWidth = w;
        this.textureHeight = h;
        this.ignoreContentMatrix = ignoreContentMatrix;
        this.updateTextureTransform();
    }

    /**
     * Example: a 1000x500 texture in a 500x500 view gives showArea (0,125,500,375), which scales
     * by (1, 0.5) and then translates by (0, 125).
     */
    private void updateTextureTransform() {
        if (this.textureWidth != 0 && this.textureHeight != 0) {
            int vW = this.getWidth();
            int vH = this.getHeight();
            // Before layout the view size is zero. onSizeChanged calls this again once the size is
            // known.
            if (vH != 0 && vW != 0) {
                Matrix gTransform = new Matrix();
                RectF showArea = new RectF(0.0F, 0.0F, (float)this.textureWidth, (float)this.textureHeight);
                RectF viewRect = new RectF(0.0F, 0.0F, (float)vW, (float)vH);
                gTransform.setRectToRect(showArea, viewRect, Matrix.ScaleToFit.CENTER);
                gTransform.mapRect(showArea);
                Matrix glMatrix = new Matrix();
                glMatrix.postScale(showArea.width() / viewRect.width(), showArea.height() / viewRect.height());
                glMatrix.postTranslate(showArea.left, showArea.top);
                this.contentMatrix = glMatrix;
                this.contentRect = showArea;
                // Touch clamping uses the letterboxed area rather than the whole view.
                this.touchHelper.setContentBounds(this.contentRect);
                this.invalidate();
            }
        }
    }

    public void setGestureEnabled(boolean single, boolean multi) {
        this.touchHelper.setGestureEnabled(single, multi);
    }

    public Matrix getTouchMatrix() {
        return this.touchHelper.getMatrix();
    }

    @Override
    public void invalidate() {
        Matrix touchMatrix = this.touchHelper.getMatrix();
        // The content matrix comes first and the touch matrix is concatenated after it, so pan and
        // zoom act in view coordinates.
        if (this.contentMatrix != null && !this.ignoreContentMatrix) {
            // transform can be the handler's own matrix from the else branch. Writing into it
            // would overwrite the touch state, so a new Matrix is made.
            if (this.transform == null || this.transform == touchMatrix) {
                this.transform = new Matrix();
            }

            this.transform.set(this.contentMatrix);
            this.transform.postConcat(touchMatrix);
        } else {
            this.transform = touchMatrix;
        }

        this.setTransform(this.transform);
        super.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.updateTextureTransform();
    }

    public void setMaxScaleFactor(float value) {
        this.touchHelper.setMaxScale(value);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        if (this.touchHelper != null && listener != this.touchHelper) {
            this.touchHelper.setExternalTouchListener(listener);
        } else {
            super.setOnTouchListener(listener);
        }

    }
}
