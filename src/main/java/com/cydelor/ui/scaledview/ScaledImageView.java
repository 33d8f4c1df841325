package com.cydelor.ui.scaledview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose drawing is wrapped in the pan and zoom matrix of a TouchScaleHandler.
 */
public class ScaledImageView extends ImageView {
    private TouchScaleHandler touchHelper = null;

    public ScaledImageView(Context context) {
        super(context);
        this.initTouchHelper();
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initTouchHelper();
    }

    private void initTouchHelper() {
        this.touchHelper = new TouchScaleHandler(this);
    }

    /**
     * Maps the drawable bounds through the image matrix, so clamping uses where the picture
     * actually sits rather than the whole view.
     */
    private void updateImageRect() {
        Drawable imageDrawable = this.getDrawable();
        if (imageDrawable != null) {
            RectF boundsF = new RectF(imageDrawable.getBounds());
            RectF matrixRectF = new RectF();
            this.getImageMatrix().mapRect(matrixRectF, boundsF);
            this.touchHelper.setContentBounds(matrixRectF);
        }
    }

    public Matrix getTouchMatrix() {
        return this.touchHelper.getMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are refreshed on every draw because the image matrix can change with layout or
        // with a new drawable.
        this.updateImageRect();
        // The touch matrix is concatenated before ImageView draws, so zoom is applied on top of
        // the image matrix scaling.
        canvas.concat(this.touchHelper.getMatrix());
        super.onDraw(canvas);
    }

    public void setMaxScaleFactor(float value) {
        this.touchHelper.setMaxScale(value);
    }

    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // While touchHelper is null, and when the handler registers itself, the listener goes
        // straight to View. Any other listener is chained through the handler, so gestures keep
        // working.
        if (this.touchHelper != null && listener != this.touchHelper) {
            this.touchHelper.setExternalTouchListener(listener);
        } else {
            super.setOnTouchListener(listener);
        }

    }
}
