package com.cydelor.storyart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import com.cydelor.mvengine.bean.StaticElement;
import com.cydelor.slideplayersdk.codec.MediaEditorUtils;
import com.cydelor.storyart.media.VideoEditUtil;
import com.melnetor.gallery.Style;
import com.melnetor.gallery.data.PhotoInfo;
import com.melnetor.gallery.data.VideoInfo;
import com.melnetor.gallery.messageevent.PhotoEvent;
import com.melnetor.gallery.version2.GalleryActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The single picker over the fake media store: a photo comes back as it is, a video wider than
 * the screen comes back clipped to the slot and compressed, through the native editor stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GallerySingleActivityTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(GalleryActivityTest.MediaProvider.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private GallerySingleActivity open(int durationMs) throws Exception {
        StaticElement element = new StaticElement();
        element.setDuration(durationMs);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GallerySingleActivity.class)
                .putExtra("key_index", 2)
                .putExtra("key_singlegallery_element", element);
        return Robolectric.buildActivity(GallerySingleActivity.class, intent).setup().get();
    }

    @Test
    public void returnsTheChosenPhoto() throws Exception {
        GallerySingleActivity activity = open(1000);
        PhotoInfo photo = new PhotoInfo();
        photo._id = 7;
        photo._data = "/sdcard/DCIM/a.jpg";

        activity.onPhotoEvent(new PhotoEvent(Style.SINGLE, photo));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("/sdcard/DCIM/a.jpg", result.getStringExtra("key_singlegallery_path"));
        assertFalse(result.hasExtra("key_singlegallery_effect_path"));
        // the pick is kept for the slot the editor named
        assertEquals(Integer.valueOf(7), GallerySingleActivity.mSelectPhotoMap.get(2));
    }

    @Test
    public void returnsAClippedCompressedCopyOfAWideVideo() throws Exception {
        File temp = new File(RuntimeEnvironment.getApplication().getFilesDir(), "mv/temp");
        // the template's gallery makes the work folder before the editor opens this picker
        assertTrue(temp.mkdirs());
        String video = wideVideo(temp);
        // the device's media reader: Robolectric's answers what it is told
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(video)));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        GallerySingleActivity activity = open(1000);

        VideoInfo info = new VideoInfo();
        info._id = 5;
        info._data = video;
        activity.onPhotoEvent(new PhotoEvent(Style.SINGLE, info));
        // the clip and compress run on a worker thread under a loading dialog
        long end = System.currentTimeMillis() + 20_000;
        while (shadowOf(activity).getResultIntent() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(video, result.getStringExtra("key_singlegallery_path"));
        String effect = result.getStringExtra("key_singlegallery_effect_path");
        assertNotEquals(video, effect);
        // the screen is 320 wide: 640x480 shrinks to 426x320, rounded down to 416x320
        assertTrue(effect, effect.contains("compress_416_320_"));
        // the slot's 1 s plus the 800 ms margin
        long duration = MediaEditorUtils.getMediaDuration(effect);
        assertTrue("duration " + duration, duration > 1500 && duration <= 1800);
    }

    /** A 2 s 640x480 MP4, made from raw frames by the same native editor. */
    private static String wideVideo(File temp) throws Exception {
        File raw = new File(temp.getParentFile(), "camera.y4m");
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(raw))) {
            out.write("YUV4MPEG2 W64 H48 F25:1 Ip A1:1 C420jpeg\n".getBytes());
            for (int frame = 0; frame < 50; frame++) {
                out.write("FRAME\n".getBytes());
                for (int i = 0; i < 64 * 48; i++) {
                    out.write(i + frame * 4);
                }
                for (int i = 0; i < 64 * 48 / 2; i++) {
                    out.write(128);
                }
            }
        }
        String video = new File(temp.getParentFile(), "camera.mp4").getPath();
        assertTrue(VideoEditUtil.compressVideo(raw.getPath(), new Point(640, 480), 0, video));
        return video;
    }
}
