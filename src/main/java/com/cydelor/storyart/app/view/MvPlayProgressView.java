/*
 * Thin playback bar that fills the view with a grey background and then draws a filled rectangle
 * from the left edge. The rectangle covers the fraction of the width given by setProgress.
 */
package com.cydelor.storyart.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class MvPlayProgressView extends View {

    private Paint paint = null;
    private int backgroundColor = Color.parseColor("#888893");
    private float progress = 0;

    public MvPlayProgressView(Context context) {
        this(context, null);
    }

    public MvPlayProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MvPlayProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);

        // Skipped until the view has a width; the gradient is rebuilt on every draw from the
        // current size.
        if (getWidth() > 0) {
            LinearGradient lgt = new LinearGradient(0, 0, getWidth(), getHeight(),
                Color.parseColor("#FF4B8D"), Color.parseColor("#FF4B8D"), Shader.TileMode.CLAMP);
            paint.setShader(lgt);
            // Progress is a fraction, not a percentage: 0.25 on a 400 px view fills 100 px. The
            // value is not clamped.
            canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // postInvalidate lets playback code update the bar from a non-UI thread.
        postInvalidate();
    }
}
