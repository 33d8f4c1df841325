/*
 * Thumbnail image view for a template preview. When a template is set, it measures itself to the
 * screen width at 1:1 or 9:16, like MvTextureView. It skips drawing when its bitmap has been
 * recycled. On every setImageBitmap it tells an optional AvailableListener whether the new bitmap
 * is non-null. Visibility changes are only logged.
 */
package com.cydelor.storyart.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.common.net.ScreenSize;

@SuppressLint("AppCompatCustomView")
public class PreviewImageView extends AppCompatImageView {

    private MvTemplate template;
    private AvailableListener availableListener;

    public PreviewImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        BitmapDrawable bd =
                drawable instanceof BitmapDrawable ? (BitmapDrawable) getDrawable() : null;
        // Drawing a recycled bitmap makes Canvas throw, so the whole draw is skipped and the view
        // stays empty for that frame. Drawables that are not a BitmapDrawable always draw.
        if (bd != null && (bd.getBitmap() == null || bd.getBitmap().isRecycled())) {
            Log.e("PreviewImageView", "Image bitmap is recycled and return.");
            // is recycled
            return;
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a screen width of 720 gives 720 x 720 for a ratio ending in 1:1, and 720 x 1280
        // for any other or null ratio.
        if (template != null) {
            int width = ScreenSize.getScreenWidth();
            String ratio = template.getVideoRatio();
            if (ratio != null && ratio.endsWith("1:1")) {
                setMeasuredDimension(width, width);
            } else { // default 9:16
                setMeasuredDimension(width, (int) (width * 16.0 / 9.0));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public PreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAvailableListener(AvailableListener availableListener) {
        this.availableListener = availableListener;
    }


    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        LogUtil.d("PreviewImageView", "xbbo_thumbnail::Image bitmap is available=" + (bm != null) + ".this=" + this);
        // The listener fires after the bitmap is installed, including when it is null, so a
        // listener such as MvOverlayLayout sees the image already in place.
        if (availableListener != null) {
            availableListener.onAvailableChanged(bm != null);
        }
    }

    public void setTemplate(MvTemplate template) {
        this.template = template;
    }


    @Override
    public void setVisibility(int visibility) {
        int old = getVisibility();
        super.setVisibility(visibility);
        LogUtil.d("PreviewImageView", "xbbo::visibility change.this="+this+", visibility=" + visibility + ", prev=" + old);
    }
}
