/*
 * Adds touch control to AnimationView. onTouchEvent sums how far each gesture moves; a gesture
 * that ends having moved under 20px on both axes is reported as a tap. All other events go to a
 * GestureDetector, whose fling callback reports dominant horizontal flings as swipe direction -1
 * or 1, mirrored when the default language is Arabic.
 */
package com.cydelor.mvengine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Locale;

public class TouchAnimationView extends AnimationView implements GestureDetector.OnGestureListener{
    private GestureDetector gestureDetector = null;
    private TouchControlListener touchControlListener = null;

    public TouchAnimationView(Context context) {
        super(context);
        initGestureDetector();
    }

    public TouchAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector();
    }

    public interface TouchControlListener {
        void onSwipe(int direction);

        void onTap();
    }
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(getContext(), this);
    }
    /**
     * Compares the default locale's language code with "ar", ignoring case.
     */
    public boolean isArabicLocale() {
        String country = Locale.getDefault().getLanguage();
        return country.equalsIgnoreCase("ar");
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on the down event makes onTouchEvent report it as handled, so the view
        // keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
    // 滑动
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Only horizontal-dominant flings faster than 100 px/s count. A right fling gives -1 and a
        // left fling 1, swapped for Arabic. Example: velocityX 800 and velocityY 200 is a right
        // fling, so -1 (1 in Arabic).
        if (null == touchControlListener) {
            return false;
        }
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            // 滑动
            if (velocityX > 100) {
                // 向右滑动
                int direction = -1;
                if (isArabicLocale()) {
                    direction = 1;
                }
                touchControlListener.onSwipe(direction);
            } else if (velocityX < -100) {// 向左滑动
                int direction = 1;
                if (isArabicLocale()) {
                    direction = -1;
                }
                touchControlListener.onSwipe(direction);
            }
        }
        return true;
    }

    private float lastX = 0;
    private float lastY = 0;
    private float totalDx = 0;
    private float totalDy = 0;
    private long downTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Movement is accumulated as absolute per-event deltas, so back-and-forth jitter adds up
        // rather than cancelling.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                totalDx = 0;
                totalDy = 0;
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                totalDx += Math.abs(event.getX() - lastX);
                totalDy += Math.abs(event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                break;

            case MotionEvent.ACTION_CANCEL:
                break;

            case MotionEvent.ACTION_UP:
                long delta = System.currentTimeMillis() - downTime;
                // Example: x moves of 5, 8 and 4px total 17, which is a tap. A tap is consumed
                // here, so the detector never sees this up event and cannot report a fling.
                if (totalDx < 20 && totalDy < 20) {
                    if (null != touchControlListener) {
                        touchControlListener.onTap();
                    }
                    return true;
                }
                break;
        }

        return gestureDetector.onTouchEvent(event);
    }

    public void setTouchControlListener(TouchControlListener touchControlListener) {
        this.touchControlListener = touchControlListener;
    }
}
