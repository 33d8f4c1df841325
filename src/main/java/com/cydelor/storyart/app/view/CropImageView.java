/*
 * Crop widget that stacks a pannable, zoomable ScaledImageView under a CoverView, which dims
 * everything outside a centred crop frame. On each size change the frame is fitted inside the view
 * minus the padding at the chosen aspect ratio. The frame is then copied to the cover and applied
 * as the image view's padding, so the image view's content box and the drawn frame coincide. The
 * crop result, the touch flag and the transform values are read straight from the image view. Set
 * the aspect ratio and padding before layout, because they are only read in onSizeChanged.
 */
package com.cydelor.storyart.app.view;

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

import androidx.annotation.Nullable;

import com.cydelor.common.utils.ThreadUtils;

public class CropImageView extends FrameLayout {

    private ScaledImageView imageView;
    private CoverView coverView;
    private int padding;

    private float aspectWidth = 1f;
    private float aspectHeight = 1f;

    /**
     * The frame in this view's pixels. It is recomputed in onSizeChanged, and getCropViewRect
     * hands out this same instance, not a copy.
     */
    private final Rect cropViewRect = new Rect();

    private static class CoverView extends View {
        private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect cropRect = new Rect();

        /**
         * Copies the four coordinates into the cover's own rectangle; no redraw is requested here.
         */
        public void setCropRect(Rect rect) {
            cropRect.left = rect.left;
            cropRect.top = rect.top;
            cropRect.right = rect.right;
            cropRect.bottom = rect.bottom;
        }

        public CoverView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);

            {
                fillPaint.setColor(Color.parseColor("#63000000"));
                strokePaint.setColor(Color.WHITE);
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(ThreadUtils.dpToPx(context, 1.5f));
            }

        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(cropRect, strokePaint);

            // top
            int padx = ThreadUtils.dpToPx(getContext(), 0.5f);

            // The dimming stops half a dp outside the frame. The 1.5 dp stroke is centred on the
            // frame edge, so its outer 0.75 dp covers that gap. The top and bottom bands span the
            // full width and the side bands only the frame's height, so the four rectangles tile
            // the outside without overlapping.
            canvas.drawRect(0, 0, getWidth(), cropRect.top - padx, fillPaint);
            // left
            canvas.drawRect(0, cropRect.top - padx, cropRect.left - padx, cropRect.bottom + padx, fillPaint);
            // right
            canvas.drawRect(cropRect.right + padx, cropRect.top - padx, getWidth(),
                    cropRect.bottom + padx, fillPaint);
            // bottom
            canvas.drawRect(0, cropRect.bottom + padx, getWidth(),
                    getHeight(), fillPaint);
            super.onDraw(canvas);
        }
    }

    public CropImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        imageView = new ScaledImageView(context);
        imageView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        coverView = new CoverView(context, null);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Default inset of 40 dp on every side, replaceable through setPadding before layout.
        padding = ThreadUtils.dpToPx(context, 40f);
    }

    /**
     * Expects the nine values of an android Matrix, as returned by getImageViewCanvas, so a saved
     * pan and zoom can be restored.
     */
    public void setImageValues(float[] values) {
        imageView.setImageValues(values);
        invalidate();
    }

    /**
     * Crop in bitmap pixels, or null when the panned image no longer covers the whole frame.
     */
    public RectF getCropRect() {
        return imageView.getCropRect();
    }

    public Rect getCropViewRect() {
        return cropViewRect;
    }

    public float[] getImageViewCanvas() {
        return imageView.getImageViewCanvas();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        cropViewRect.left = padding;
        cropViewRect.top = padding;

        cropViewRect.right = w - padding;
        cropViewRect.bottom = h - padding;

        // Example with padding 100 in a 1000 x 1400 view: the padded box is 800 x 1200, ratio
        // 0.67. For a 1:1 aspect, 1 is not smaller, so the else branch gives pad = (800 - 1200) /
        // 2 = -200, moving top to 300 and bottom to 1100 for an 800 x 800 frame. The pad is
        // negative in both branches, so the frame only shrinks inside the padded box.
        if (aspectWidth / aspectHeight < cropViewRect.width() / (float) cropViewRect.height()) {
            int pad = (int) ((cropViewRect.height() * aspectWidth / aspectHeight - cropViewRect.width()) / 2.0f);
            cropViewRect.left = cropViewRect.left - pad;
            cropViewRect.right = cropViewRect.right + pad;
        } else {
            int pad =
                    (int) ((cropViewRect.width() * aspectHeight / aspectWidth - cropViewRect.height()) / 2.0f);
            cropViewRect.top = cropViewRect.top - pad;
            cropViewRect.bottom = cropViewRect.bottom + pad;
        }

        coverView.setCropRect(cropViewRect);

        // The frame is centred, so its left and top also equal the right and bottom insets, and
        // the image view's content box matches the frame exactly.
        imageView.setPadding(cropViewRect.left, cropViewRect.top, cropViewRect.left, cropViewRect.top);
    }

    /**
     * Non-positive values are ignored, leaving the previous ratio (1:1 by default).
     */
    public void setAspectRatio(float w, float h) {
        if (w > 0 && h > 0) {
            this.aspectWidth = w;
            this.aspectHeight = h;
        }
    }

    public void setImageBitmap(Bitmap bmp) {
        imageView.setImageBitmap(bmp);
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public boolean isImageTouched() {
        return imageView.isTouched();
    }
}
