package com.cydelor.editor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Crops go through JPEG bytes and the native crop stand-in (stubs/native/tsutilseditor.c, libjpeg).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUtilTest {

    @Test
    public void cropsTheAskedRectangle() {
        // left half red, right half blue
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(source);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(100, 0, 200, 100, paint);

        Bitmap crop = ImageUtil.cropBitmap(source, new RectF(120, 10, 180, 90));

        assertNotNull(crop);
        assertEquals(60, crop.getWidth());
        assertEquals(80, crop.getHeight());
        int pixel = crop.getPixel(30, 40);
        assertTrue(Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }

    @Test
    public void rectangleOutsideTheImageGivesNothing() {
        Bitmap source = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        assertEquals(null, ImageUtil.cropBitmap(source, new RectF(60, 60, 80, 80)));
    }
}
