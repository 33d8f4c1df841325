package com.cydelor.slideplayersdk.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cydelor.headless.ShadowHeadlessTextureView;
import com.cydelor.nativeslide.NativeSlideEngine;
import com.cydelor.slideplayersdk.bean.FrameTime;
import com.cydelor.slideplayersdk.engine.SlideExporterTest;
import com.cydelor.slideplayersdk.listener.SlideViewListener;
import com.cydelor.slideplayersdk.param.SPVideoParam;
import com.cydelor.slideplayersdk.player.BasePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The preview view loads a template folder the test writes (2 s at 25 fps, one slide layer),
 * reports it ready, plays, pauses and seeks, on the headless GL stand-in and the renderer
 * stand-in (stubs/native/slide_player.c).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHeadlessTextureView.class)
public class SlideViewTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<FrameTime> frames = new CopyOnWriteArrayList<>();
    private SlideView view;
    private String root;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(activity.getFilesDir(), "template");
        assertTrue(new File(dir, "slide").mkdirs());
        try (FileWriter out = new FileWriter(new File(dir, "compose.json"))) {
            out.write("{\"version\":\"1\",\"w\":64,\"h\":48,\"lifetime\":2000,\"fps\":25,"
                    + "\"layers\":[{\"index\":1,\"type\":\"slide\",\"path\":\"slide\"}]}");
        }
        root = dir.getAbsolutePath();
        view = new SlideView(activity);
        view.setOnPreviewListener(new Recorder());
        activity.setContentView(view);
        await(() -> view.isAvailable());
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out; events " + events, done.getAsBoolean());
    }

    @Test
    public void loadReportsReadyOnceAndPlays() throws Exception {
        view.setSource(root, "compose.json", false);
        await(() -> events.contains("start"));
        BasePlayer player = view.getController();
        assertEquals(51, player.getSlideConfig().getFrameCount());
        assertEquals(1, events.stream().filter("ready"::equals).count());
        // The player's status: 100 playing.
        assertEquals(100, player.getStatus());

        // onSlidePause also comes once when GL is set up, so the status is what tells.
        player.pause();
        await(() -> player.getStatus() == 200);
        assertTrue(events.contains("pause"));
    }

    @Test
    public void seekLandsAtTheAskedTime() throws Exception {
        view.setSource(root, "compose.json", false);
        await(() -> events.contains("start"));
        BasePlayer player = view.getController();
        player.pause();
        await(() -> player.getStatus() == 200);

        // The callers seek this way: hold, move, release.
        player.holdSeek(true);
        player.seekToTime(1200);
        player.holdSeek(false);
        frames.clear();
        view.requestRender();
        await(() -> !frames.isEmpty());
        assertEquals(1200, frames.get(frames.size() - 1).timeMs);
    }

    @Test
    public void videoSlotShowsTheFrameAtTheSeekedTime() throws Exception {
        view.setSource(root, "compose.json", false);
        await(() -> events.contains("start"));
        SPVideoParam slot = new SPVideoParam();
        slot.layerId = 1;
        slot.resId = "video1";
        slot.path = SlideExporterTest.writeVideo(view.getContext(), 0);
        slot.thumbPath = slot.path + ".jpg";
        slot.resDuration = 1000;
        BasePlayer player = view.getController();
        player.setResources(slot);
        player.pause();
        await(() -> player.getStatus() == 200);
        byte[] early = pictureAt(player, 200, null, false);
        // The video brightens frame by frame, so the slot's picture changes with the time, and
        // comes back with it.
        pictureAt(player, 800, early, false);
        pictureAt(player, 200, early, true);
    }

    /**
     * Seeks the paused preview to the time and renders until the renderer stand-in's picture
     * equals the given one (or differs from it, by same); with none, until it holds for five
     * reads after three frames were rendered at that time.
     */
    private byte[] pictureAt(BasePlayer player, int timeMs, byte[] given, boolean same) throws Exception {
        player.holdSeek(true);
        player.seekToTime(timeMs);
        player.holdSeek(false);
        frames.clear();
        Object manager = field(player, player.getClass(), "playbackEngine");
        Object compose = field(manager, manager.getClass().getSuperclass(), "graphicEngine");
        long handle = (Long) field(compose, compose.getClass(), "handle");
        byte[][] last = {null};
        int[] steady = {0};
        await(() -> {
            view.requestRender();
            byte[] picture = new byte[64 * 48 * 3 / 2];
            NativeSlideEngine.nReadPixelToYUV(handle, picture, 64, 48);
            steady[0] = Arrays.equals(picture, last[0]) ? steady[0] + 1 : 0;
            last[0] = picture;
            long rendered = frames.stream().filter(f -> f.timeMs == timeMs).count();
            return given == null ? steady[0] >= 5 && rendered >= 3 : Arrays.equals(picture, given) == same;
        });
        return last[0];
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private class Recorder implements SlideViewListener {
        @Override
        public void onSlideReady(SlideView v) {
            events.add("ready");
        }

        @Override
        public void onSlideStart(SlideView v) {
            events.add("start");
        }

        @Override
        public void onSlidePause(SlideView v) {
            events.add("pause");
        }

        @Override
        public void onSlideResume(SlideView v) {
            events.add("resume");
        }

        @Override
        public void onSlideStop(SlideView v) {
            events.add("stop");
        }

        @Override
        public void onSlideFinish(SlideView v) {
        }

        @Override
        public void onSlideDestroy(SlideView v) {
        }

        @Override
        public void onSlideProgress(SlideView v, int progress) {
        }

        @Override
        public void onSlideError(SlideView v, int errorCode, String errorMsg) {
            events.add("error " + errorCode);
        }

        @Override
        public void onFrameRendered(SlideView v, FrameTime ftime) {
            FrameTime copy = new FrameTime();
            copy.timeMs = ftime.timeMs;
            frames.add(copy);
        }

        @Override
        public void onFrameChanged(SlideView v, FrameTime ftime) {
        }
    }
}
