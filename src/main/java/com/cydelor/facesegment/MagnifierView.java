package com.cydelor.facesegment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * Loupe over the segment view: while a finger paints on the image, a circle in the top-left
 * corner shows the display view around the finger at twice the size, with the brush outline.
 */
public class MagnifierView extends View {
    private static final float ZOOM = 2f;

    private View displayView;
    private float[] imageFloats;
    private float paintWidth;
    private boolean displayZoom;
    private float touchX;
    private float touchY;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();

    public MagnifierView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(3);
    }

    public void setDisplayView(View displayView) {
        this.displayView = displayView;
    }

    /** Corners of the shown image in view coordinates, as x, y pairs. */
    public void setImageFloats(float[] imageFloats) {
        this.imageFloats = imageFloats;
    }

    public void setPaintWidth(float paintWidth) {
        this.paintWidth = paintWidth;
        invalidate();
    }

    public void setDisplayZoom(boolean displayZoom) {
        this.displayZoom = displayZoom;
    }

    /** Follows the finger; the loupe shows while it is down on the image. */
    public void updateTouch(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        int action = event.getActionMasked();
        displayZoom = (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && onImage();
        invalidate();
    }

    private boolean onImage() {
        if (imageFloats == null) {
            return true;
        }
        float left = Math.min(imageFloats[0], imageFloats[4]);
        float right = Math.max(imageFloats[2], imageFloats[6]);
        float top = Math.min(imageFloats[1], imageFloats[3]);
        float bottom = Math.max(imageFloats[5], imageFloats[7]);
        return touchX >= left && touchX <= right && touchY >= top && touchY <= bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!displayZoom || displayView == null) {
            return;
        }
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        clip.reset();
        clip.addCircle(radius, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        canvas.drawColor(Color.BLACK);
        canvas.translate(radius, radius);
        canvas.scale(ZOOM, ZOOM);
        canvas.translate(-touchX, -touchY);
        displayView.draw(canvas);
        canvas.restoreToCount(save);
        canvas.drawCircle(radius, radius, radius, borderPaint);
        canvas.drawCircle(radius, radius, paintWidth * ZOOM / 2, borderPaint);
    }
}
