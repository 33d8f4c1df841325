package com.calnonex.component.staticedit;

import static com.calnonex.component.staticedit.TemplateFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.common.CloudAlgoConfig;
import com.calnonex.component.base.ComponentFactory;
import com.cydelor.cloudsegment.CloudSegmentAlgoHost;
import com.cydelor.cloudsegment.CloudSegmentServerStub;
import com.calnonex.component.base.component.static_edit.IStoryConfig;
import com.calnonex.component.base.component.static_edit.MediaResource;
import com.calnonex.component.base.core.filter.FilterRenderer;
import com.calnonex.component.staticedit.view.StaticModelRootView;
import com.calnonex.sticker.component.StickerConfig;
import com.calnonex.text.component.DynamicTextConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import com.cydelor.headless.ShadowHeadlessTextureView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import kotlin.Unit;

/**
 * The template editor view: a template folder loads through setConfig, photos go into its cells,
 * the layers' auto effects run, and a saved story reloads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowHeadlessTextureView.class)
public class StaticEditComponentTest {

    private TemplateFixture fixture;

    @Before
    public void setUp() throws IOException {
        fixture = new TemplateFixture();
    }

    @Test
    public void templateLoadsIntoCellsAndCallsInitializeOnce() {
        StaticEditComponent component = fixture.load(new StaticEditComponent(), fixture.template, false);
        TemplateFixture.idle();
        assertEquals(1, fixture.events.size());
        StaticModelRootView root = (StaticModelRootView) component.getContainerView();
        assertEquals(2, root.getModelCells().size());
        assertEquals(5000L, component.getDuration());
        assertEquals(2, component.getLayers().size());
        assertEquals(Color.BLACK, component.getColor());
    }

    @Test
    public void photoInCellGivesThatLayersBitmap() {
        StaticEditComponent component = fixture.load(new StaticEditComponent(), fixture.template, false);
        fixture.putPhoto(component);
        Bitmap bitmap = component.getLayerBitmap("1", 0, 0);
        assertNotNull(bitmap);
        assertEquals(Color.BLUE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        assertEquals("1", component.getMediaItems("1").get(0).getId());
    }

    @Test
    public void autoEffectsEndWithTheCallbackAndAnEnginePicture() throws IOException {
        // the segment action cuts the subject out through the cloud segmentation host
        CloudSegmentServerStub server = new CloudSegmentServerStub();
        CloudAlgoConfig.getInstance().setHost(server.host());
        CloudSegmentAlgoHost.getInstance().setHost(server.host());
        // layer 3's only action is the segment
        fixture.write("layout.json", TemplateFixture.LAYOUT.replace("]}]}", "]},{\"id\":\"3\",\"type\":\"media\",\"editable\":1,"
                + "\"path\":\"3\",\"res_path\":\"\",\"start\":0,\"duration\":5000,\"constraints\":[0,0,0,0],\"refs\":[],"
                + "\"actions\":[{\"type\":\"segment\"}]}]}"));
        StaticEditComponent component = fixture.load(new StaticEditComponent(), fixture.template, false);
        fixture.putPhoto(component);
        component.addMediaItem(new kotlin.Pair<>(fixture.photo.getPath(), ""), "3");
        TemplateFixture.layout(component);
        component.autoProcessEffect(done -> {
            fixture.events.add("effects " + done);
            return Unit.INSTANCE;
        });
        waitFor(() -> fixture.events.contains("effects true")
                && BitmapFactory.decodeFile(component.getLayerView("1").getEngineImgPath()) != null
                && BitmapFactory.decodeFile(component.getLayerView("3").getEngineImgPath()) != null);
        assertTrue(component.checkSystemSwitch("1"));
        for (String layer : new String[]{"1", "3"}) {
            Bitmap saved = decode(component.getLayerView(layer).getEngineImgPath());
            assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
            assertEquals(0, Color.alpha(saved.getPixel(0, 0)));
        }
        assertEquals(0, Color.alpha(component.getLayerView("3").getP2Bitmap().getPixel(0, 0)));
        server.stop();
    }

    @Test
    public void bokehBlurAndOutlineEffectsEndWithTheCallbackAndAPicturePerLayer() throws IOException {
        CloudSegmentServerStub server = new CloudSegmentServerStub();
        CloudAlgoConfig.getInstance().setHost(server.host());
        CloudSegmentAlgoHost.getInstance().setHost(server.host());
        // layer 1 is cut out, its background blurred and the subject outlined in red; layer 3 is blurred
        fixture.write("layout.json", TemplateFixture.LAYOUT
                .replace("{\"type\":\"filter\",\"path\":\"warm\",\"intensity\":1.0}",
                        "{\"type\":\"bokeh\",\"intensity\":1.0},{\"type\":\"outline\"}")
                .replace("]}]}", "]},{\"id\":\"3\",\"type\":\"media\",\"editable\":1,\"path\":\"3\",\"res_path\":\"\","
                        + "\"start\":0,\"duration\":5000,\"constraints\":[0,0,0,0],\"refs\":[],\"actions\":[{\"type\":\"blur\"}]},"
                        // layer 4 has no segment before its bokeh: the bokeh's own segment gives the outline its edge
                        + "{\"id\":\"4\",\"type\":\"media\",\"editable\":1,\"path\":\"4\",\"res_path\":\"\",\"start\":0,\"duration\":5000,"
                        + "\"constraints\":[0,0,0,0],\"refs\":[],\"actions\":[{\"type\":\"bokeh\",\"intensity\":1.0},{\"type\":\"outline\"}]}]}"));
        assertTrue(new File(fixture.template, "outline").mkdirs());
        fixture.write("outline/outline.json", "{\"stroke_type\":0,\"stroke_width\":2,\"stroke_res\":\"#FF0000\"}");
        StaticEditComponent component = fixture.load(new StaticEditComponent(), fixture.template, false);
        fixture.putPhoto(component);
        component.addMediaItem(new kotlin.Pair<>(fixture.photo.getPath(), ""), "3");
        component.addMediaItem(new kotlin.Pair<>(fixture.photo.getPath(), ""), "4");
        TemplateFixture.layout(component);
        component.autoProcessEffect(done -> {
            fixture.events.add("effects " + done);
            return Unit.INSTANCE;
        });
        waitFor(() -> fixture.events.contains("effects true") && component.getLayerView("1").getStrokeBitmap() != null
                && BitmapFactory.decodeFile(component.getLayerView("4").getEngineImgPath()) != null
                && BitmapFactory.decodeFile(component.getLayerView("1").getEngineImgPath()) != null
                && BitmapFactory.decodeFile(component.getLayerView("3").getEngineImgPath()) != null);
        Bitmap bokeh = component.getLayerView("1").getP2_1Bitmap();
        int w = bokeh.getWidth();
        assertEquals(Color.BLUE, bokeh.getPixel(w / 2, w / 2));
        assertTrue(Color.red(bokeh.getPixel(w * 8 / 30, w / 2)) < 250); // the background took some of the blue
        for (String layer : new String[]{"1", "4"}) {
            Bitmap outlined = decode(component.getLayerView(layer).getEngineImgPath());
            assertEquals(Color.BLUE, outlined.getPixel(w / 2, w / 2));
            assertEquals(Color.RED, outlined.getPixel(w * 9 / 30 - 1, w / 2));
            assertEquals(0, Color.alpha(outlined.getPixel(0, 0)));
        }
        Bitmap blurred = decode(component.getLayerView("3").getEngineImgPath());
        int edge = blurred.getPixel(blurred.getWidth() * 9 / 30, blurred.getHeight() / 2);
        assertTrue(Color.red(edge) > 0 && Color.red(edge) < 255 && Color.alpha(edge) == 255);
        server.stop();
    }

    private static Bitmap decode(String path) throws IOException {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void adjustDragIsUndoneByPauseAndKeptByResume() {
        StaticEditComponent component = fixture.load(new StaticEditComponent(), fixture.template, false);
        fixture.putPhoto(component);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout holder = new FrameLayout(activity);
        FrameLayout frame = new FrameLayout(activity);
        FrameLayout touch = new FrameLayout(activity);
        FrameLayout rect = new FrameLayout(activity);
        for (FrameLayout layer : new FrameLayout[]{frame, touch, rect}) {
            holder.addView(layer, new ViewGroup.LayoutParams(720, 1280));
        }
        activity.setContentView(holder);
        TemplateFixture.idle();
        component.attachViews(frame, touch, rect);
        TemplateFixture.idle();
        MediaResource item = component.getMediaItems("1").get(0);
        View front = component.getLayerView("1").getFrontStaticImageView();
        View touchView = touch.getChildAt(0);

        component.addMediaItem(item);
        float start = front.getTranslationX();
        drag(touchView, 50);
        assertTrue(component.isPlaying());
        assertEquals(start + 50, front.getTranslationX(), 0.01f);
        component.pause();
        assertEquals(start, front.getTranslationX(), 0.01f);

        component.addMediaItem(item);
        drag(touchView, 50);
        component.resume();
        assertEquals(start + 50, front.getTranslationX(), 0.01f);
    }

    @Test
    public void aDragGoesOnFromTheFingerLeftAfterAPinch() {
        StaticEditComponent component = fixture.load(new StaticEditComponent(), fixture.template, false);
        fixture.putPhoto(component);
        View front = component.getLayerView("1").getFrontStaticImageView();
        float start = front.getTranslationX();
        long now = SystemClock.uptimeMillis();
        front.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        front.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
        front.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_MOVE, 100, 350));
        // the first finger lifts; the second, now the only one, drags 10 px to the right
        front.dispatchTouchEvent(twoFingers(now, MotionEvent.ACTION_POINTER_UP, 100, 350));
        front.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_MOVE, 360, 300, 0));
        assertEquals(start + 10, front.getTranslationX(), 0.01f);
    }

    /** Fingers 0 and 1 on one row: the first at x, the second at secondX. */
    private static MotionEvent twoFingers(long now, int action, float x, float secondX) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = i == 0 ? x : secondX;
            coords[i].y = 300;
        }
        return MotionEvent.obtain(now, now + 20, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 300 + dx, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 300 + dx, 600, 0));
    }

    @Test
    public void savedStoryReloadsWithItsMusicTextsAndStickers() throws IOException {
        fixture.write("layout.json", TemplateFixture.LAYOUT.replace("]}]}", "]},{\"id\":\"4\",\"type\":\"text\",\"editable\":0,"
                + "\"path\":\"4\",\"res_path\":\"\",\"start\":0,\"duration\":3000,\"constraints\":[0.1,0.1,-1,0.1],\"refs\":[],"
                + "\"text_info\":{\"font_name\":\"Arial\",\"font_size\":12,\"line_spacing\":1,\"outline_width\":0,\"paint_style\":\"fill\","
                + "\"place_holder\":\"Hello\",\"second_color\":\"#000000\",\"shadow_offset\":0,\"text_alignment\":\"center\","
                + "\"text_color\":\"FF0000\",\"text_spacing\":0,\"angle\":0}}]}"));
        fixture.write("compose.json", TemplateFixture.COMPOSE.replace("]}", ",{\"id\":4,\"type\":\"text\",\"startTime\":500}]}"));
        StaticEditComponent component = fixture.load(new StaticEditComponent(), fixture.template, false);
        IStoryConfig story = component.getCurrentStoryConfig();
        story.setStickerConfigs(java.util.Collections.singletonList(
                new StickerConfig(fixture.photo.getPath(), 0, 2000, 40, null, 720, 1280)));
        File storyDir = new File(fixture.context.getCacheDir(), "story");
        TemplateFixture.copy(fixture.template, storyDir);
        try (FileOutputStream out = new FileOutputStream(new File(storyDir, "my_story.json"))) {
            out.write(component.createGson().toJson(story, IStoryConfig.class).getBytes(StandardCharsets.UTF_8));
        }
        fixture.events.clear();
        IStoryConfig reloaded = fixture.load(new StaticEditComponent(), storyDir, true).getCurrentStoryConfig();
        assertTrue(reloaded.getMusicConfig().getFilePath().endsWith("music/bg.mp3"));
        DynamicTextConfig text = (DynamicTextConfig) reloaded.getDynamicTextConfigs().get(0);
        assertEquals("Hello", text.text);
        assertEquals("#FF0000", text.textColor);
        assertEquals(500L, text.start);
        assertEquals(3000L, text.duration);
        StickerConfig sticker = (StickerConfig) reloaded.getStickerConfigs().get(0);
        assertEquals(fixture.photo.getPath(), sticker.getPath());
        assertEquals(2000L, sticker.getDuration());
    }
}
