package com.cydelor.storyart.app.mv.videocrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.headless.ShadowHeadlessTextureView;
import com.cydelor.slideplayersdk.codec.MediaEditorUtils;
import com.cydelor.storyart.media.VideoEditUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import music.video.slideshow.maker.R;

/**
 * The video crop screen on a 2 s video slot: sure clips the slot's range out of the video through
 * the native editor stand-in and returns the clip with its range and crop area; back after a
 * change asks first, and yes closes the screen without a result.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoCropActivityTest {

    @Test
    public void sureReturnsTheClipOfTheSlotsLength() throws Exception {
        VideoCropActivity activity = open().get();

        activity.onSureClick(activity.getWindow().getDecorView());
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        String clip = result.getStringExtra("key_clip_path");
        assertNotNull(clip);
        // The 1 s range from 0 is clipped with the 800 ms margin the clip keeps after it, within
        // the video's 2 s that the screen read from it.
        long length = MediaEditorUtils.getMediaDuration(clip);
        assertTrue("clip length " + length, length >= 1700 && length <= 1900);
        assertEquals(0L, result.getLongExtra("key_clip_start", -1));
        assertEquals(new RectF(0f, 0f, 1f, 1f), result.getParcelableExtra("key_clip_area"));
    }

    @Test
    @Config(shadows = ShadowHeadlessTextureView.class)
    public void backAfterAChangeAsksAndYesFinishesWithoutAResult() throws Exception {
        VideoCropActivity activity = open().visible().get();
        RecyclerView timeline = activity.findViewById(R.id.timeline);
        // The player needs the screen's surface before a new range counts as a change.
        long end = System.currentTimeMillis() + 10000;
        while (((VideoCropLayout) activity.findViewById(R.id.video)).cropView.mediaPlayer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        timeline.scrollBy(200, 0);

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.tv_dialog_yes).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    /** The screen on a 2 s video slot with a 1 s range from 0. */
    private static ActivityController<VideoCropActivity> open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File temp = new File(context.getFilesDir(), "mv/temp");
        assertTrue(temp.mkdirs());
        String video = new File(temp, "slot.mp4").getPath();
        assertTrue(VideoEditUtil.compressVideo(writeRawVideo(context), new Point(64, 48), 0, video));
        // The device's retriever reads the video's size and length; Robolectric's is told them.
        DataSource source = DataSource.toDataSource(context, Uri.fromFile(new File(video)));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(MediaEditorUtils.getMediaDuration(video)));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(2000, 0));

        Intent intent = new Intent(context, VideoCropActivity.class);
        intent.putExtra("key_clip_start", 0L);
        intent.putExtra("key_clip_duration", 1000L);
        intent.putExtra("key_clip_area", new RectF(0f, 0f, 1f, 1f));
        intent.putExtra("key_clip_path", video);
        intent.putExtra("key_mv_entry_info", "9:16");
        return Robolectric.buildActivity(VideoCropActivity.class, intent).setup();
    }

    /** A 2 s, 25 fps raw video, as a picked video comes in. */
    private static String writeRawVideo(Context context) throws Exception {
        String path = new File(context.getFilesDir(), "picked.y4m").getPath();
        int width = 64;
        int height = 48;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
            out.write(("YUV4MPEG2 W" + width + " H" + height + " F25:1 Ip A1:1 C420jpeg\n").getBytes());
            for (int frame = 0; frame < 50; frame++) {
                out.write("FRAME\n".getBytes());
                for (int i = 0; i < width * height; i++) {
                    out.write(i + frame * 4);
                }
                for (int i = 0; i < width * height / 2; i++) {
                    out.write(128);
                }
            }
        }
        return path;
    }
}
