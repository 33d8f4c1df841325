package com.melnetor.gallery.imgbrowse;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A browse page's photo. Once enabled, a tap reaches its click listener after the touch ends.
 */
public class PhotoPreView extends ImageView {
    OnClickListener mClickListener;
    private boolean mEnabled;

    public PhotoPreView(Context context) {
        super(context);
    }

    public void enable() {
        mEnabled = true;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            post(new PhotoClickRunnable(this));
        }
        return true;
    }
}
