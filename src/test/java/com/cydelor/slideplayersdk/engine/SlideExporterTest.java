package com.cydelor.slideplayersdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.cydelor.slideplayersdk.bean.FrameTime;
import com.cydelor.slideplayersdk.bean.LayerParam;
import com.cydelor.slideplayersdk.codec.MediaEditorUtils;
import com.cydelor.slideplayersdk.param.SPAudioParam;
import com.cydelor.slideplayersdk.param.SPImageParam;
import com.cydelor.slideplayersdk.param.SPTextParam;
import com.cydelor.slideplayersdk.param.SPVideoParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Exports a template folder the test writes (1 s at 25 fps, one slide layer) to an MP4, with the
 * renderer stand-in drawing the frames and libav encoding them (stubs/native), and reads the file
 * back through the editor stand-in. An audio layer's decoder falls back to software when the
 * media player fails.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideExporterTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Float> progress = new CopyOnWriteArrayList<>();
    private Context context;
    private String root;
    private SlideExporter exporter;
    private boolean cancelOnProgress;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File dir = new File(context.getFilesDir(), "template");
        assertTrue(new File(dir, "slide").mkdirs());
        root = dir.getAbsolutePath();
        writeTemplate(1000);
        exporter = newExporter();
    }

    private void writeTemplate(int lifetime) throws Exception {
        try (FileWriter out = new FileWriter(new File(root, "compose.json"))) {
            out.write("{\"version\":\"1\",\"w\":64,\"h\":48,\"lifetime\":" + lifetime + ",\"fps\":25,"
                    + "\"layers\":[{\"index\":1,\"type\":\"slide\",\"path\":\"slide\"}]}");
        }
    }

    private SlideExporter newExporter() {
        SlideExporter e = new SlideExporter(context);
        e.setExportListener(new Recorder());
        e.loadResource(root, "compose.json", false);
        return e;
    }

    private String export(SlideExporter e, String name) throws InterruptedException {
        events.clear();
        progress.clear();
        String path = new File(context.getFilesDir(), "out/" + name).getAbsolutePath();
        e.startExport(path);
        await(() -> events.stream().anyMatch(s -> s.startsWith("finish") || s.startsWith("error")
                || s.equals("cancel")));
        return path;
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out; events " + events, done.getAsBoolean());
    }

    @Test
    public void exportWritesAnMp4WithRisingProgress() throws Exception {
        String path = export(exporter, "a.mp4");
        assertTrue(events.toString(), events.contains("finish " + path));
        long duration = MediaEditorUtils.getMediaDuration(path);
        assertTrue("duration " + duration, duration >= 960 && duration <= 1040);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.toString(), progress.get(i) >= progress.get(i - 1));
        }
        assertTrue(progress.toString(), progress.get(progress.size() - 1) >= 0.99f);
        assertEquals(-1, MediaEditorUtils.detectAudioCodecId(path));
    }

    @Test
    public void slotsAndWatermarkChangeTheFrames() throws Exception {
        byte[] plain = Files.readAllBytes(new File(export(exporter, "plain.mp4")).toPath());

        SlideExporter withSlot = newExporter();
        SPImageParam image = new SPImageParam();
        image.layerId = 1;
        image.resId = "photo1";
        image.imageBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        image.cropArea = new RectF(0, 0, 0.5f, 0.5f);
        withSlot.setResources(image);
        byte[] slotted = Files.readAllBytes(new File(export(withSlot, "slot.mp4")).toPath());
        assertFalse(Arrays.equals(plain, slotted));

        SlideExporter withMark = newExporter();
        LayerParam mark = new LayerParam();
        mark.bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        mark.rect = new RectF(0.8f, 0.8f, 1, 1);
        withMark.getConfigManager().setSaveWatermark(true);
        withMark.setSlideData(mark);
        byte[] marked = Files.readAllBytes(new File(export(withMark, "mark.mp4")).toPath());
        assertFalse(Arrays.equals(plain, marked));
    }

    @Test
    public void textAndRegionChangeTheFrames() throws Exception {
        assertTrue(new File(root, "text").mkdirs());
        try (FileWriter out = new FileWriter(new File(root, "compose.json"))) {
            out.write("{\"version\":\"1\",\"w\":64,\"h\":48,\"lifetime\":1000,\"fps\":25,\"layers\":["
                    + "{\"index\":1,\"type\":\"slide\",\"path\":\"slide\"},"
                    + "{\"index\":2,\"type\":\"dyText\",\"path\":\"text\"}]}");
        }
        byte[] full = Files.readAllBytes(new File(export(newExporter(), "full.mp4")).toPath());

        // The text layer, drawn over the slide, keeps to the right half.
        SlideExporter half = newExporter();
        half.setRegion(2, new RectF(0.5f, 0, 1, 1));
        byte[] halved = Files.readAllBytes(new File(export(half, "half.mp4")).toPath());
        assertFalse(Arrays.equals(full, halved));

        SlideExporter withText = newExporter();
        withText.setRegion(2, new RectF(0.5f, 0, 1, 1));
        SPTextParam text = new SPTextParam();
        text.layerId = 2;
        text.getParams().put("text", "hello");
        withText.setResources(text);
        byte[] texted = Files.readAllBytes(new File(export(withText, "text.mp4")).toPath());
        assertFalse(Arrays.equals(halved, texted));
    }

    @Test
    public void videoSlotIsDecodedIntoTheFrames() throws Exception {
        // The same slot, path and thumbnail twice; only the video's pictures differ, so the
        // exports differ only if its frames are decoded into the slot.
        String video = writeVideo(context, 0);
        byte[] first = Files.readAllBytes(new File(exportVideoSlot(video, "video1.mp4")).toPath());
        writeVideo(context, 100);
        String path = exportVideoSlot(video, "video2.mp4");
        long duration = MediaEditorUtils.getMediaDuration(path);
        assertTrue("duration " + duration, duration >= 960 && duration <= 1040);
        assertFalse(Arrays.equals(first, Files.readAllBytes(new File(path).toPath())));
    }

    private String exportVideoSlot(String video, String name) throws Exception {
        SlideExporter e = newExporter();
        SPVideoParam slot = new SPVideoParam();
        slot.layerId = 1;
        slot.resId = "video1";
        slot.path = video;
        slot.thumbPath = video + ".jpg";
        slot.resDuration = 1000;
        e.setResources(slot);
        String path = export(e, name);
        assertTrue(events.toString(), events.contains("finish " + path));
        return path;
    }

    /**
     * A 1 s, 25 fps MP4 of 64x48 whose brightness rises from base frame by frame, made from raw
     * frames through the editor stand-in; the device's retriever is told its size and length.
     */
    public static String writeVideo(Context context, int base) throws Exception {
        File raw = new File(context.getFilesDir(), "slot.y4m");
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(raw))) {
            out.write("YUV4MPEG2 W64 H48 F25:1 Ip A1:1 C420jpeg\n".getBytes());
            for (int frame = 0; frame < 25; frame++) {
                out.write("FRAME\n".getBytes());
                for (int i = 0; i < 64 * 48; i++) {
                    out.write(base + frame * 4);
                }
                for (int i = 0; i < 64 * 48 / 2; i++) {
                    out.write(128);
                }
            }
        }
        String video = new File(context.getFilesDir(), "slot.mp4").getAbsolutePath();
        new File(video).delete();
        assertEquals(0, MediaEditorUtils.compressVideo(raw.getPath(), video, 64, 48));
        DataSource source = DataSource.toDataSource(context, Uri.parse(video));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        return video;
    }

    @Test
    public void musicGivesAnAacTrackAndNoTempFileStays() throws Exception {
        File wav = new File(context.getFilesDir(), "music.wav");
        writeWav(wav, 8000, 8000);
        int layer = exporter.addLayer(5);
        SPAudioParam music = new SPAudioParam();
        music.layerId = layer;
        music.path = wav.getAbsolutePath();
        exporter.setResources(music);

        String path = export(exporter, "music.mp4");
        assertTrue(events.toString(), events.contains("finish " + path));
        assertEquals(12, MediaEditorUtils.detectAudioCodecId(path));
        String[] temps = context.getFilesDir().list((d, name) -> name.startsWith("tmp_encode"));
        assertEquals(0, temps.length);
    }

    @Test
    public void cancelAfterTheFirstProgressLeavesNoFile() throws Exception {
        // Long enough that the cancel, told on the main thread, comes while frames are encoded.
        writeTemplate(120000);
        exporter = newExporter();
        cancelOnProgress = true;
        String path = export(exporter, "cancel.mp4");
        assertTrue(events.toString(), events.contains("cancel"));
        assertFalse(new File(path).exists());
        assertNotEquals(1f, progress.get(progress.size() - 1), 0f);
    }

    @Test
    public void anAudioThePlayerCannotPrepareFallsBackToTheSoftwareDecoder() throws Exception {
        File wav = new File(context.getFilesDir(), "broken.wav");
        writeWav(wav, 8000, 800);
        Uri uri = Uri.fromFile(wav);
        // Robolectric's player never ends the preparation itself: the test fails it, as a device's
        // player does with a file it cannot read
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(100, -1));
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        List<Integer> codes = new CopyOnWriteArrayList<>();
        AutoDecodeEngine engine = new AutoDecodeEngine(context, true, true, false);
        engine.setErrorListener((source, code, message) -> codes.add(code));
        engine.setSource(uri);
        players.get(0).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        assertEquals(Arrays.asList(201), codes);
        assertTrue(engine.hardwareFallback);
        ShadowMediaPlayer.setCreateListener(null);
    }

    private static void writeWav(File file, int rate, int samples) throws Exception {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(rate));
            out.writeInt(Integer.reverseBytes(rate * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples * 2));
            for (int i = 0; i < samples; i++) {
                out.writeShort(Short.reverseBytes((short) (8000 * Math.sin(i * 0.3))));
            }
        }
    }

    private class Recorder implements SlideExporter.ExportListener {
        @Override
        public void onExportStart(SlideExporter controller) {
            events.add("start");
        }

        @Override
        public void onExportProgress(SlideExporter controller, float value) {
            progress.add(value);
            if (cancelOnProgress) {
                controller.cancelSave();
            }
        }

        @Override
        public void onExportError(SlideExporter controller, int errorCode) {
            events.add("error " + errorCode);
        }

        @Override
        public void onExportError(SlideExporter controller, int errorCode, String msg) {
            events.add("error " + errorCode + " " + msg);
        }

        @Override
        public void onExportCancel(SlideExporter controller) {
            events.add("cancel");
        }

        @Override
        public void onExportEnd(SlideExporter controller) {
            events.add("end");
        }

        @Override
        public void onExportRelease(SlideExporter controller) {
            events.add("release");
        }

        @Override
        public void onExportFrame(SlideExporter controller, FrameTime timestamp) {
        }

        @Override
        public void onExportFinish(SlideExporter controller, String outputPath) {
            events.add("finish " + outputPath);
        }
    }
}
