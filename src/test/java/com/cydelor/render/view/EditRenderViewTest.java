package com.cydelor.render.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydelor.headless.ShadowHeadlessTextureView;
import com.cydelor.render.param.FilterParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The offscreen filter, the way the filter component drives it: a render view in a layout, a
 * filter effect whose param is applied, the image set, a frame drawn and read back into a bitmap
 * of the source's size, then the view released. The native render engine is the stand-in of
 * stubs/native (image in, same image out); GL runs headless (stubs/robolectric).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHeadlessTextureView.class)
public class EditRenderViewTest {

    @Test
    public void filterRendersTheImageBackAtItsSize() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout layout = new FrameLayout(activity);
        activity.setContentView(layout);
        EditRenderView view = new EditRenderView(activity);
        layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        CountDownLatch framed = new CountDownLatch(1);
        view.setFrameSizeCallback((w, h) -> framed.countDown());

        int filter = view.getStateCount(107, 0);
        FilterParam param = view.getParam(filter);
        view.onResume();
        param.resPath = "filter/lut_01.png";
        param.enabled = true;
        param.strength = 0.8f;
        Bitmap source = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 40, 90));
        source.setPixel(10, 10, Color.GREEN);
        Bitmap image = source.copy(Bitmap.Config.ARGB_8888, true);
        view.setImage(image);
        view.setEngineMode(filter);
        view.registerTextureListener();
        // the filter's resource went to the engine
        assertFalse(param.isResUpdate);

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(framed.await(10, TimeUnit.SECONDS));
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        AtomicInteger done = new AtomicInteger();
        view.drawBitmap(result, ok -> done.incrementAndGet());
        long end = System.currentTimeMillis() + 10000;
        while (done.get() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(1, done.get());
        assertEquals(64, result.getWidth());
        assertEquals(48, result.getHeight());
        assertEquals(Color.GREEN, result.getPixel(10, 10));
        assertEquals(source.getPixel(30, 30), result.getPixel(30, 30));

        layout.removeAllViews();
        view.init();
        assertEquals(0, layout.getChildCount());
    }
}
