package com.melnetor.gallery.imgbrowse;

import android.content.Context;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The browse pager. It tells its listener when a touch starts (true) and when it ends (false),
 * so the buttons around it can be held off while the pages move.
 */
public class TouchViewPager extends ViewPager {

    public interface IDisPatchListener {
        void dispatch(boolean touching);
    }

    private IDisPatchListener mDispatchListener;

    public TouchViewPager(Context context) {
        super(context);
    }

    public void setDispatchListener(IDisPatchListener listener) {
        mDispatchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDispatchListener != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mDispatchListener.dispatch(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mDispatchListener.dispatch(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
