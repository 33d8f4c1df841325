package com.calnonex.component.staticedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import android.view.View;

/**
 * The back of an empty cell: the empty-cell icon centred, until a picture covers it.
 */
public class StaticBackgroundView extends View {
    private Bitmap bitmapEmptyIcon;
    private boolean drawFlag = true;

    public StaticBackgroundView(Context context) {
        super(context);
    }

    public void setBitmapEmptyIcon(Bitmap bitmapEmptyIcon) {
        this.bitmapEmptyIcon = bitmapEmptyIcon;
        invalidate();
    }

    public void setDrawFlag(boolean drawFlag) {
        this.drawFlag = drawFlag;
        invalidate();
    }

    /**
     * Drops the icon; the root view owns and recycles it.
     */
    public void clear() {
        bitmapEmptyIcon = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap icon = bitmapEmptyIcon;
        if (drawFlag && icon != null && !icon.isRecycled()) {
            canvas.drawBitmap(icon, (getWidth() - icon.getWidth()) / 2f, (getHeight() - icon.getHeight()) / 2f, null);
        }
    }
}
