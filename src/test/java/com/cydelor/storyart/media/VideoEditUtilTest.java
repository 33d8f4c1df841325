package com.cydelor.storyart.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Point;

import org.robolectric.RuntimeEnvironment;

import com.cydelor.slideplayersdk.codec.MediaEditorUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * A picked video is compressed to the slot's size and clipped around the slot's start, through
 * the native editor stand-in (stubs/native). The source is a 2 s, 25 fps raw video the test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditUtilTest {

    private Context context;
    private File temp;
    private String source;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The gallery screen makes this folder before it clips or compresses anything.
        temp = new File(context.getFilesDir(), "mv/temp");
        assertTrue(temp.mkdirs());
        source = new File(context.getFilesDir(), "picked.y4m").getAbsolutePath();
        int width = 64;
        int height = 48;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(source))) {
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
    }

    @Test
    public void compressesThenClipsAroundTheStart() {
        String compressed = new File(temp, "compress_32_24.mp4").getAbsolutePath();
        assertTrue(VideoEditUtil.compressVideo(source, new Point(32, 24), 0, compressed));
        long total = MediaEditorUtils.getMediaDuration(compressed);
        assertTrue("compressed duration " + total, total > 1800 && total <= 2000);

        // start 1900, 300 ms: the window 1100..2000 is padded and clamped to the video, and the
        // copy begins at the key frame of 1000 ms.
        String clip = VideoEditUtil.clipVideo(context, compressed, 2000, 1900, 300);
        assertNotNull(clip);
        long clipped = MediaEditorUtils.getMediaDuration(clip);
        assertTrue("clip duration " + clipped, clipped > 800 && clipped <= 1000);
    }

    @Test
    public void failedEditsLeaveNoOutput() {
        String missing = new File(temp, "missing.mp4").getAbsolutePath();
        assertNull(VideoEditUtil.clipVideo(context, missing, 2000, 0, 1000));
        assertEquals(0, temp.list().length);

        String compressed = new File(temp, "out.mp4").getAbsolutePath();
        assertFalse(VideoEditUtil.compressVideo(missing, new Point(32, 24), 0, compressed));
        assertFalse(new File(compressed).exists() && new File(compressed).length() > 0);

        // A reversed range is refused before the native editor runs; its own failures read 3001.
        assertEquals(11, MediaEditorUtils.clipVideo(source, compressed, 900, 100, true));
        assertEquals(3001, MediaEditorUtils.clipVideo(missing, compressed, 0, 100, true));
    }
}
