package com.cydelor.storyart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnonex.component.base.component.music.IMusicConfig;
import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.slideplayersdk.codec.MediaEditorUtils;
import com.cydelor.storyart.app.mv.ShareMvActivity;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.net.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import music.video.slideshow.maker.R;

/**
 * The editor on the built-in template (mv/7, one photo slot) with a chosen photo, as the gallery
 * opens it: the photo strip shows the slot, a seek to the middle reaches the player, save writes
 * an MP4 through the engine with the dialog at 100% and opens share with it, and a built-in track
 * chosen in the music panel reaches the player.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MvEditorActivityTest {

    @Test
    public void loadsTheTemplateSeeksAndSavesAnMp4ThenShares() throws Exception {
        MvEditorActivity activity = openEditor();
        RecyclerView strip = activity.findViewById(R.id.select_photo_rv_list);
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals(1, activity.getElements().size());
        assertEquals("1", activity.getElements().get(0).getId());

        SeekBar seek = activity.findViewById(R.id.mv_play_progress);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 50000000, true);
        assertEquals(0.5f, activity.getBinding().getPhotosLayout().getProgress(), 0.01f);

        activity.findViewById(R.id.edit_save).performClick();
        waitFor(() -> activity.getSaveDialog() != null && "100%".equals(
                ((TextView) activity.getSaveDialog().findViewById(R.id.mv_saving_circle_progress_text)).getText().toString()));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareMvActivity.class.getName(), share.getComponent().getClassName());
        String mp4 = share.getStringExtra("key_mv_path");
        assertTrue(mp4, mp4.endsWith(".mp4") && new File(mp4).length() > 0);
        long duration = MediaEditorUtils.getMediaDuration(mp4);
        assertTrue("duration " + duration, duration > 4000 && duration <= 5100);
    }

    @Test
    public void aBuiltInTrackFromTheMusicPanelReachesThePlayer() throws Exception {
        MvEditorActivity activity = openEditor();
        activity.getBinding().getMusicPanel().selectMusic("music/m1/music.m4a");
        Field field = activity.getPlayerRef().getClass().getDeclaredField("musicConfig");
        field.setAccessible(true);
        assertEquals("music/m1/music.m4a", ((IMusicConfig) field.get(activity.getPlayerRef())).getFilePath());
    }

    private static MvEditorActivity openEditor() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The template as MvDownloadManager leaves it: the built-in package copied under mv/<resId>.
        com.cydelor.mvengine.util.FileUtils.copyAssets(context, "mv/7", StoragePaths.getMvDir(context) + "/7");
        File photo = new File(context.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StaticElement element = new StaticElement();
        element.setId("1");
        element.localImageSrcPath = photo.getPath();
        element.setLocalImageTargetPath(photo.getPath());
        ArrayList<StaticElement> elements = new ArrayList<>();
        elements.add(element);
        CateBean cate = new CateBean();
        cate.setResId(7);
        cate.setVideoRatio("9:16");
        Intent intent = new Intent(context, MvEditorActivity.class);
        intent.putExtra("key_mv_entry_info", cate);
        intent.putParcelableArrayListExtra("key_element", elements);
        MvEditorActivity activity = Robolectric.buildActivity(MvEditorActivity.class, intent).setup().visible().get();

        RecyclerView strip = activity.findViewById(R.id.select_photo_rv_list);
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1 && activity.getPlayerRef() != null);
        return activity;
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
