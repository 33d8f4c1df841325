/*
 * Draws an image span vertically centered in its text line. draw centers the drawable between the
 * line's top and bottom, and getSize reports the drawable's right edge as the span width while
 * rewriting the font metrics so the line leaves room for it.
 */
package com.cydelor.cloudsubscription.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();

        // Centers the drawable in the line box, using bounds bottom as its height: with top 0,
        // bottom 60 and bounds bottom 40, transY is 10.
        int transY = (bottom - top - b.getBounds().bottom) / 2 + top;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        // Only when the caller passes metrics. For example, a font with top -30 and bottom 10
        // gives centerY 20, and a drawable 40 high gives half 20. That sets ascent to -30 and
        // bottom to 10.
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            int centerY = fontHeight/2;
            int halfDrHeight = drHeight/2;

            fm.ascent = -(halfDrHeight + centerY / 2);
            fm.top = fm.ascent;
            fm.bottom = halfDrHeight - centerY / 2;
            fm.descent = fm.bottom;
        }
        return rect.right;
    }
}
