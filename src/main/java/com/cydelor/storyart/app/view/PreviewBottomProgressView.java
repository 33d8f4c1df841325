/*
 * Horizontal progress bar that paints a grey track across the whole view and, over it, a
 * left-aligned bar whose width is the integer percentage set by setProgress. Each time the size
 * changes, the bar's paint gets a left-to-right two-colour gradient spanning the full width, so
 * the colours shown depend on how far the bar reaches. A non-zero radius from setRoundCorners
 * turns both shapes into rounded rectangles on API 21 and later.
 */
package com.cydelor.storyart.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;

public class PreviewBottomProgressView extends View {
    private Paint backgroundPaint;
    private Paint progressPaint;
    private RectF progressRect;
    private int progress;
    private int backgroundColor;
    private float roundCorners = 0;

    public PreviewBottomProgressView(Context context) {
        super(context);
        initPaints();
    }

    public PreviewBottomProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Public and called by both constructors. Calling it again resets progress to zero and
     * replaces both paints, dropping the gradient until the next size change.
     */
    public void initPaints(){
        progress = 0;
        backgroundColor = Color.parseColor("#9d9d9d");
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (roundCorners == 0) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
            // progress is a percentage: 40 on a 500 px view draws 200 px. It is not clamped to
            // 0..100.
            canvas.drawRect(0,0,getWidth() * (progress * 1.0f / 100), getHeight(), progressPaint);
        } else {
            // The float-coordinate drawRoundRect overload exists only from API 21, so older
            // devices fall back to square corners.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                canvas.drawRoundRect(0, 0, getWidth(), getHeight(), roundCorners, roundCorners, backgroundPaint);
                canvas.drawRoundRect(0,0,getWidth() * (progress * 1.0f / 100), getHeight(), roundCorners, roundCorners, progressPaint);
            } else {
                canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
                canvas.drawRect(0,0,getWidth() * (progress * 1.0f / 100), getHeight(), progressPaint);
            }
        }
        Log.d("PreviewProgressView", "onDraw progress:" + progress);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        progressRect = new RectF(0,0,getWidth(), getHeight());
        // The gradient spans the full width rather than the bar's current width, so a short bar
        // shows only the start of the colour range.
        LinearGradient linearGradient = new LinearGradient(0, 0, progressRect.right, 0,
                Color.parseColor("#FF2872EE"), Color.parseColor("#FF50FFC2"), Shader.TileMode.REPEAT);
        progressPaint.setShader(linearGradient);
    }

    /**
     * Takes effect on the next draw; it does not invalidate.
     */
    public void setRoundCorners(float roundCorners) {
        this.roundCorners = roundCorners;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
