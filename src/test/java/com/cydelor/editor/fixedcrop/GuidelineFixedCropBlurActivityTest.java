package com.cydelor.editor.fixedcrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import com.cydelor.editor.BaseCropActivity;
import com.cydelor.editor.util.ImageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The blur-frame crop screen, started by its intent: the 1:1 blur frame of a 1:2 image is the
 * image's width square with the blurred image in its side bands, and "sure" crops it, saves it to
 * the cache and returns RESULT_OK with the cache key.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuidelineFixedCropBlurActivityTest {

    @Test
    public void blurFrameCropReturnsItsKey() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File source = new File(context.getFilesDir(), "tall.jpg");
        Bitmap tall = Bitmap.createBitmap(300, 600, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(source)) {
            tall.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(context, GuidelineFixedCropBlurActivity.class)
                .setData(Uri.fromFile(source))
                .putExtra(BaseCropActivity.EXTRA_ASPECT_X, 1)
                .putExtra(BaseCropActivity.EXTRA_ASPECT_Y, 1);
        GuidelineFixedCropBlurActivity activity =
                Robolectric.buildActivity(GuidelineFixedCropBlurActivity.class, intent).setup().get();
        // decoded to fit the screen, keeping its 1:2 shape
        int width = activity.sourceBitmap.getWidth();
        assertEquals(2 * width, activity.sourceBitmap.getHeight());

        activity.onBlurFrameClick(null);
        assertEquals(width, activity.blurFrameBitmap.getWidth());
        assertEquals(width, activity.blurFrameBitmap.getHeight());
        assertTrue(!activity.noFrameView.isSelected());
        // the bands beside the centred image are the blurred image, not black
        int band = activity.blurFrameBitmap.getPixel(1, width / 2);
        assertTrue(Integer.toHexString(band), Color.green(band) > 150);

        activity.onSureClick(null);
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String key = shadowOf(activity).getResultIntent().getStringExtra("crop_bitmap_key");
        assertNotNull(ImageUtil.getCachedFile(context, key));
    }
}
