package com.calnonex.component.staticedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.calnonex.component.staticedit.control.ImageTouchListener;

/**
 * An image view of a cell layer (front, mask or stroke) that keeps the bitmap it shows and the
 * touch listener that moves it.
 */
public class StaticImageView extends AppCompatImageView {
    private Bitmap imageBitmap;
    private ImageTouchListener touchListener;

    public StaticImageView(Context context) {
        super(context);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        imageBitmap = bm;
        super.setImageBitmap(bm);
    }

    public Bitmap getImageBitmap() {
        return imageBitmap;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        touchListener = listener instanceof ImageTouchListener ? (ImageTouchListener) listener : null;
        super.setOnTouchListener(listener);
    }

    public ImageTouchListener getTouchListener() {
        return touchListener;
    }

    /**
     * Frees the shown bitmap; the view then shows nothing.
     */
    public void recycle() {
        Bitmap bitmap = imageBitmap;
        setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Lets go of the shown bitmap and the touch listener without recycling the bitmap.
     */
    public void release() {
        setImageBitmap(null);
        setOnTouchListener(null);
    }
}
