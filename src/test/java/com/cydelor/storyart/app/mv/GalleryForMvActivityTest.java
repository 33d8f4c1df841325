package com.cydelor.storyart.app.mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.storyart.app.MvEditorActivity;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.bean.GroupBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import music.video.slideshow.maker.R;

/**
 * The gallery for a 3-slot template whose package is built in (mv/7): it copies the template
 * meanwhile, and two chosen photos fill the three slots as the code fills them (A, B, A) before
 * the editor opens with them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryForMvActivityTest {

    @Test
    public void twoPhotosFillThreeSlotsAndOpenTheEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CateBean cate = new CateBean();
        cate.setResId(7);
        cate.setResImageNum(3);
        cate.setPackageUrl("mv/7");
        cate.setVideoRatio("9:16");
        Intent intent = new Intent(context, GalleryForMvActivity.class);
        intent.putExtra("key_mv_entry_info", cate);
        intent.putExtra("key_mv_entry_info_group", new GroupBean());
        GalleryForMvActivity activity = Robolectric.buildActivity(GalleryForMvActivity.class, intent).setup().visible().get();
        File template = new File(context.getFilesDir(), "mv/7/compose.json");
        waitFor(template::exists);

        activity.photoAdjustView.selectItem(photo(context, "a.png", Color.RED));
        activity.photoAdjustView.selectItem(photo(context, "b.png", Color.BLUE));
        activity.findViewById(R.id.select_photo_sure).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(MvEditorActivity.class.getName(), editor.getComponent().getClassName());
        ArrayList<StaticElement> elements = editor.getParcelableArrayListExtra("key_element");
        assertEquals(3, elements.size());
        String first = elements.get(0).getLocalImageTargetPath();
        String second = elements.get(1).getLocalImageTargetPath();
        assertFalse(first.isEmpty());
        assertNotEquals(first, second);
        assertEquals(first, elements.get(2).getLocalImageTargetPath());
        // The selection callback runs off the main thread: finish() follows startActivity.
        waitFor(activity::isFinishing);
    }

    private static String photo(Context context, String name, int color) throws Exception {
        File file = new File(context.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
