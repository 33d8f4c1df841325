/*
 * Stacks a ScaledImageView under a CoverView and gives both the same crop frame. On each size
 * change the padded area is shrunk to the configured aspect ratio. The CoverView dims everything
 * outside that frame, and the same frame becomes the image view's padding, which ScaledImageView
 * treats as its crop window. setPadding and setAspectRatio only store values that the next
 * onSizeChanged reads, so they must be called before layout.
 */
package com.cydelor.editor.fixedcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydelor.common.utils.ThreadUtils;

public class CropImageView extends FrameLayout {

    private ScaledImageView imageView;
    private CoverView coverView;

    /**
     * Margin between the view edge and the crop frame before aspect fitting; it starts as the
     * dpToPx result for 20 and can be replaced through setPadding.
     */
    private int cropPadding;

    /**
     * Target frame ratio; it stays 1:1 unless setAspectRatio receives two positive values.
     */
    private int aspectWidth = 1;
    private int aspectHeight = 1;

    /**
     * Frame in this view's coordinates, rebuilt in onSizeChanged; getCropViewRect hands out this
     * same object, so a caller that modifies it changes the stored frame, while the CoverView
     * keeps its own copy.
     */
    private final Rect cropViewRect = new Rect();

    public CropImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        imageView = new ScaledImageView(context);
        imageView.setBackgroundColor(Color.parseColor("#1a1a1a"));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        coverView = new CoverView(context, null);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        cropPadding = ThreadUtils.dpToPx(context, 20);
    }

    public void resetImage() {
        imageView.reset();
    }

    public RectF getCropRect() {
        return imageView.getCropRect();
    }

    public Rect getCropViewRect() {
        return cropViewRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        cropViewRect.left = cropPadding;
        cropViewRect.top = cropPadding;
        cropViewRect.right = w - cropPadding;
        cropViewRect.bottom = h - cropPadding;

        // fit the crop frame to the aspect ratio inside the padded area
        if ((float) aspectWidth / aspectHeight < cropViewRect.width() / (float) cropViewRect.height()) {
            // Here the padded area is relatively wider than the target, so padding comes out
            // negative, and moving left in and right out by it narrows the frame around the same
            // centre.
            int padding = (cropViewRect.height() * aspectWidth / aspectHeight - cropViewRect.width()) / 2;
            cropViewRect.left -= padding;
            cropViewRect.right += padding;
        } else {
            // Relatively taller or equal area: the height is trimmed instead. Example: a 1080x1920
            // view with padding 20 has a 1040x1880 area; at 1:1, padding = (1040 - 1880) / 2 =
            // -420, so top becomes 440 and bottom 1480, a centred 1040x1040 frame.
            int padding = (cropViewRect.width() * aspectHeight / aspectWidth - cropViewRect.height()) / 2;
            cropViewRect.top -= padding;
            cropViewRect.bottom += padding;
        }

        coverView.setCropRect(cropViewRect);
        // The frame is centred in the view, so symmetric padding equal to its left and top offsets
        // makes the image view's content area exactly the frame.
        imageView.setPadding(cropViewRect.left, cropViewRect.top, cropViewRect.left, cropViewRect.top);
    }

    public void setAspectRatio(int widthAspect, int heightAspect) {
        // Non-positive values are ignored, leaving the previous ratio in place.
        if (widthAspect > 0 && heightAspect > 0) {
            aspectWidth = widthAspect;
            aspectHeight = heightAspect;
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setPadding(int padding) {
        // Only stored; it takes effect on the next onSizeChanged.
        cropPadding = padding;
    }

    /**
     * Overlay drawn above the image: a stroked frame plus four translucent bands covering the rest
     * of the view.
     */
    private static class CoverView extends View {
        private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect cropRect = new Rect();

        public CoverView(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);

            fillPaint.setColor(Color.parseColor("#80000000"));

            strokePaint.setColor(0xFFFFFFFF);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(ThreadUtils.dpToPx(context, 1.5f));
        }

        /**
         * Copies the values, so later changes to the caller's Rect do not affect drawing.
         */
        public void setCropRect(Rect rect) {
            cropRect.left = rect.left;
            cropRect.top = rect.top;
            cropRect.right = rect.right;
            cropRect.bottom = rect.bottom;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(cropRect, strokePaint);

            // Each band stops subPixel outside the frame edge, and the side bands run from
            // subPixel above the top to subPixel below the bottom, so the four bands tile the area
            // around the frame without overlapping each other.
            int subPixel = ThreadUtils.dpToPx(getContext(), 0.5f);
            canvas.drawRect(0, 0, getWidth(), cropRect.top - subPixel, fillPaint);
            canvas.drawRect(0, cropRect.top - subPixel, cropRect.left - subPixel, cropRect.bottom + subPixel, fillPaint);
            canvas.drawRect(cropRect.right + subPixel, cropRect.top - subPixel, getWidth(), cropRect.bottom + subPixel, fillPaint);
            canvas.drawRect(0, cropRect.bottom + subPixel, getWidth(), getHeight(), fillPaint);

            super.onDraw(canvas);
        }

    }

}
