package com.cydelor.storyart.app.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A track's download progress: a rounded bar filled to the progress (0 to 100), with the
 * downloading icon in its middle.
 */
public class RoundRectProgressBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private Bitmap downloadingBitmap;
    private int mProgress;

    public RoundRectProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x55FFFFFF);
        progressPaint.setColor(0xFFFF4081);
    }

    public void setmProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setDownloadingBitmap(Bitmap bitmap) {
        downloadingBitmap = bitmap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        rect.right = getWidth() * mProgress / 100f;
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
        if (downloadingBitmap != null && !downloadingBitmap.isRecycled()) {
            canvas.drawBitmap(downloadingBitmap, (getWidth() - downloadingBitmap.getWidth()) / 2f,
                    (getHeight() - downloadingBitmap.getHeight()) / 2f, null);
        }
    }
}
