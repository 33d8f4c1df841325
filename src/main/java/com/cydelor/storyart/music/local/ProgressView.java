/*
 * Draws a horizontal bar filled from the left edge to progress times the view width, in a single
 * pink colour.
 */
package com.cydelor.storyart.music.local;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class ProgressView extends View {
    private Paint paint;
    private int secondProgressColor = 0xe94c22;

    /**
     * A fraction of the width: 0.5 fills half the bar. Values are not clamped here.
     */
    private float progress = 0f;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient has the same colour at both ends, so the fill is solid. It is rebuilt on
        // every draw from the current size.
        LinearGradient linearGradient = new LinearGradient(0, 0, getWidth(), getHeight(), Color.parseColor("#FF4B8D"), Color.parseColor("#FF4B8D"), Shader.TileMode.CLAMP);
        paint.setShader(linearGradient);
        canvas.drawRect(0f, 0f, progress * getWidth(), getHeight(), paint);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // invalidate schedules a redraw, so each animator update shows up frame by frame.
        invalidate();
    }

    public void setSecondProgressColor(int color) {
        this.secondProgressColor = color;
        invalidate();
    }
}
