package com.calnonex.component.staticedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.calnonex.component.base.ComponentFactory;
import com.calnonex.component.base.component.static_edit.IStoryConfig;
import com.calnonex.component.base.component.static_edit.StaticEditCallback;
import com.calnonex.component.base.core.filter.FilterRenderer;
import com.calnonex.component.staticedit.bean.StaticEditConfig;
import com.calnonex.component.staticedit.view.StaticModelRootView;
import com.calnonex.music.component.MusicComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import kotlin.Pair;
import kotlin.Unit;

/**
 * The template editor view: a template folder loads through setConfig, photos go into its cells,
 * the layers' auto effects run, and a saved story reloads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaticEditComponentTest {

    private static final String LAYOUT = "{\"canvas_size\":\"{720, 1280}\",\"aspect_ratio\":\"9:16\",\"version\":1.0,"
            + "\"bg_color\":\"#000000\",\"layers\":["
            + "{\"id\":\"1\",\"name\":\"photo\",\"type\":\"media\",\"editable\":1,\"path\":\"1\",\"res_path\":\"\","
            + "\"start\":0,\"duration\":5000,\"rotation\":0,\"blend\":0,\"constraints\":[0,0,0,0],\"refs\":[],"
            + "\"actions\":[{\"type\":\"filter\",\"path\":\"warm\",\"intensity\":1.0}]},"
            + "{\"id\":\"2\",\"name\":\"back\",\"type\":\"image\",\"editable\":0,\"path\":\"2\",\"res_path\":\"bg.png\","
            + "\"start\":0,\"duration\":5000,\"rotation\":0,\"blend\":0,\"constraints\":[0,0,0,0],"
            + "\"refs\":[{\"id\":\"1\",\"type\":\"image\"}]}]}";
    private static final String COMPOSE = "{\"lifetime\":5000,\"layers\":[{\"id\":3,\"type\":\"audio\",\"path\":\"music/bg.mp3\"}]}";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();
    private File template;
    private File photo;

    @Before
    public void setUp() throws IOException {
        template = new File(context.getCacheDir(), "template");
        assertTrue(new File(template, "music").mkdirs());
        Files.write(new File(template, "layout.json").toPath(), LAYOUT.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(template, "compose.json").toPath(), COMPOSE.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(template, "music/bg.mp3").toPath(), new byte[16]);
        writePng(new File(template, "bg.png"), Color.GREEN);
        photo = new File(context.getCacheDir(), "photo.png");
        writePng(photo, Color.BLUE);
        ComponentFactory.instance.setMusic(new MusicComponent());
    }

    @Test
    public void templateLoadsIntoCellsAndCallsInitializeOnce() {
        StaticEditComponent component = load(template, false);
        idle();
        assertEquals(1, events.size());
        StaticModelRootView root = (StaticModelRootView) component.getContainerView();
        assertEquals(2, root.getModelCells().size());
        assertEquals(5000L, component.getDuration());
        assertEquals(2, component.getLayers().size());
        assertEquals(Color.BLACK, component.getColor());
    }

    @Test
    public void photoInCellGivesThatLayersBitmap() {
        StaticEditComponent component = load(template, false);
        component.addMediaItem(new Pair<>(photo.getPath(), ""), "1");
        Bitmap bitmap = component.getLayerBitmap("1", 0, 0);
        assertNotNull(bitmap);
        assertEquals(Color.BLUE, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
        assertEquals("1", component.getMediaItems("1").get(0).getId());
    }

    @Test
    public void autoEffectsEndWithTheCallbackAndAnEnginePicture() throws IOException {
        ComponentFactory.instance.setFilter((FilterRenderer) (view, needDecrypt, filter, bitmap, alpha, listener) -> {
            Bitmap red = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            listener.invoke(red);
        });
        StaticEditComponent component = load(template, false);
        component.addMediaItem(new Pair<>(photo.getPath(), ""), "1");
        component.autoProcessEffect(done -> {
            events.add("effects " + done);
            return Unit.INSTANCE;
        });
        File editDir = new File(context.getFilesDir(), "edit");
        waitFor(() -> events.contains("effects true") && editDir.list() != null && editDir.list().length > 0);
        assertTrue(component.checkSystemSwitch("1"));
        String engine = component.getLayerView("1").getEngineImgPath();
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(engine));
        assertEquals(Color.RED, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void savedStoryReloadsWithItsMusic() throws IOException {
        StaticEditComponent component = load(template, false);
        IStoryConfig story = component.getCurrentStoryConfig();
        assertTrue(story.getMusicConfig().getFilePath().endsWith("music/bg.mp3"));
        File storyDir = new File(context.getCacheDir(), "story");
        copy(template, storyDir);
        try (FileOutputStream out = new FileOutputStream(new File(storyDir, "my_story.json"))) {
            out.write(component.createGson().toJson(story, IStoryConfig.class).getBytes(StandardCharsets.UTF_8));
        }
        events.clear();
        StaticEditComponent reloaded = load(storyDir, true);
        assertEquals(story.getMusicConfig().getFilePath(), reloaded.getCurrentStoryConfig().getMusicConfig().getFilePath());
        StaticModelRootView root = (StaticModelRootView) reloaded.getContainerView();
        assertEquals(2, root.getModelCells().size());
    }

    private StaticEditComponent load(File folder, boolean fromStory) {
        StaticEditComponent component = new StaticEditComponent();
        component.setCallback(new StaticEditCallback() {
            @Override
            public void onResult(String result) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void initialize() {
                events.add("initialize");
            }
        });
        component.setConfig(new StaticEditConfig(context, folder.getPath(), fromStory, "t1", null, false, 720f, 1280f, true,
                com.calnonex.component.base.component.static_edit.ProcessMode.LOOSE));
        waitFor(() -> events.contains("initialize"));
        // The root view is sized as the editor's container gives it.
        ViewGroup root = (ViewGroup) component.getContainerView();
        root.measure(720 | 1 << 30, 1280 | 1 << 30);
        root.layout(0, 0, 720, 1280);
        idle();
        return component;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void writePng(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            assertTrue(to.mkdirs() || to.isDirectory());
            for (File child : from.listFiles()) {
                copy(child, new File(to, child.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath());
        }
    }
}
