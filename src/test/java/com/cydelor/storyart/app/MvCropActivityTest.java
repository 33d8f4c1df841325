package com.cydelor.storyart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import com.cydelor.mvengine.bean.StaticElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The photo crop screen, started by its intent with a slot's element: sure crops the picture to
 * the frame and returns the element with the cropped picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MvCropActivityTest {

    @Test
    public void sureReturnsTheElementWithTheCroppedPicture() throws Exception {
        File src = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(src)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StaticElement element = new StaticElement();
        element.localImageSrcPath = src.getPath();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MvCropActivity.class);
        intent.putExtra("key_element", element);
        intent.putExtra("key_mv_entry_info", "1:1");
        ActivityController<MvCropActivity> controller = Robolectric.buildActivity(MvCropActivity.class, intent).setup().visible();
        MvCropActivity activity = controller.get();

        activity.onSureClick(null);
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        StaticElement result = shadow.getResultIntent().getParcelableExtra("key_element");
        String cropped = result.getLocalImageEffectPath();
        assertNotEquals("", cropped);
        Bitmap out = BitmapFactory.decodeFile(cropped);
        assertNotNull(out);
        // The 1:1 frame takes the square middle of the 2:1 picture.
        assertTrue(out.getWidth() + "x" + out.getHeight(), Math.abs(out.getWidth() - out.getHeight()) <= 2);
        int middle = out.getPixel(out.getWidth() / 2, out.getHeight() / 2);
        assertTrue(Color.blue(middle) > 200 && Color.red(middle) < 50);
    }
}
