package com.cydelor.facesegment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The cut-out's brush view: a stroke across the image paints the mask along its path, is kept as
 * history, and ends with the action-up callback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpliteViewTest {

    @Test
    public void strokePaintsTheMask() {
        SpliteView view = new SpliteView(RuntimeEnvironment.getApplication());
        Bitmap image = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GRAY);
        view.setImage(image);
        view.setMaskImg(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        view.setPaintWidth(12);
        int[] ups = new int[1];
        view.setActionUpListener(() -> ups[0]++);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        assertFalse(view.hasStrokeHistory(1));

        touch(view.segmentView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view.segmentView, MotionEvent.ACTION_MOVE, 60, 60);
        touch(view.segmentView, MotionEvent.ACTION_UP, 60, 60);

        assertTrue(view.hasStrokeHistory(1));
        assertEquals(1, ups[0]);
        Bitmap mask = view.getMaskImg();
        assertTrue(Color.alpha(mask.getPixel(35, 35)) > 0);
        assertTrue(Color.alpha(mask.getPixel(58, 58)) > 0);
        assertEquals(0, Color.alpha(mask.getPixel(80, 20)));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
