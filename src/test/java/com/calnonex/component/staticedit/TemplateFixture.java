package com.calnonex.component.staticedit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import com.calnonex.component.base.component.static_edit.ProcessMode;
import com.calnonex.component.base.component.static_edit.StaticEditCallback;
import com.calnonex.component.base.component.static_edit.StaticEditView;
import com.calnonex.component.staticedit.bean.StaticEditConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * A template folder as the resource server unpacks one: a 720x1280 layout with an editable photo
 * layer (a segment and a filter action) and an image layer under it, a 5 s compose with background music, and
 * a photo of a blue subject on white to put in; loads it into a static edit view as the editor does.
 */
public class TemplateFixture {
    static final String LAYOUT = "{\"canvas_size\":\"{720, 1280}\",\"aspect_ratio\":\"9:16\",\"version\":1.0,"
            + "\"bg_color\":\"#000000\",\"layers\":["
            + "{\"id\":\"1\",\"name\":\"photo\",\"type\":\"media\",\"editable\":1,\"path\":\"1\",\"res_path\":\"\","
            + "\"start\":0,\"duration\":5000,\"rotation\":0,\"blend\":0,\"constraints\":[0,0,0,0],\"refs\":[],"
            + "\"actions\":[{\"type\":\"segment\"},{\"type\":\"filter\",\"path\":\"warm\",\"intensity\":1.0}]},"
            + "{\"id\":\"2\",\"name\":\"back\",\"type\":\"image\",\"editable\":0,\"path\":\"2\",\"res_path\":\"bg.png\","
            + "\"start\":0,\"duration\":5000,\"rotation\":0,\"blend\":0,\"constraints\":[0,0,0,0],"
            + "\"refs\":[{\"id\":\"1\",\"type\":\"image\"}]}]}";
    static final String COMPOSE = "{\"lifetime\":5000,\"layers\":[{\"id\":3,\"type\":\"audio\",\"path\":\"music/bg.mp3\"}]}";

    final Context context = RuntimeEnvironment.getApplication();
    final List<String> events = new ArrayList<>();
    final File template = new File(context.getCacheDir(), "template");
    final File photo = new File(context.getCacheDir(), "photo.png");

    public TemplateFixture() throws IOException {
        assertTrue(new File(template, "music").mkdirs());
        Files.write(new File(template, "layout.json").toPath(), LAYOUT.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(template, "compose.json").toPath(), COMPOSE.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(template, "music/bg.mp3").toPath(), new byte[16]);
        writePng(new File(template, "bg.png"), Color.GREEN);
        // a blue subject on white, for the segmentation to find
        Bitmap subject = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        subject.eraseColor(Color.WHITE);
        for (int x = 9; x < 21; x++) {
            for (int y = 9; y < 21; y++) {
                subject.setPixel(x, y, Color.BLUE);
            }
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            subject.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    void write(String name, String text) throws IOException {
        Files.write(new File(template, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * setConfig with the editor's callback, then the root view sized as the editor's container.
     */
    <T extends StaticEditView> T load(T view, File folder, boolean fromStory) {
        view.setCallback(new StaticEditCallback() {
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
        view.setConfig(new StaticEditConfig(context, folder.getPath(), fromStory, "t1", null, false, 720f, 1280f, true,
                ProcessMode.LOOSE));
        waitFor(() -> events.contains("initialize"));
        layout(view);
        return view;
    }

    /**
     * The photo into the editable cell, laid out again as the next frame would.
     */
    void putPhoto(StaticEditView view) {
        view.addMediaItem(new kotlin.Pair<>(photo.getPath(), ""), "1");
        layout(view);
    }

    /**
     * The root view in a window, as the editor shows it, so that the cells' posted updates run.
     */
    static void layout(StaticEditView view) {
        ViewGroup root = (ViewGroup) view.getContainerView();
        if (root.getParent() == null) {
            Robolectric.buildActivity(Activity.class).setup().get().setContentView(root, new ViewGroup.LayoutParams(720, 1280));
        }
        root.measure(720 | 1 << 30, 1280 | 1 << 30);
        root.layout(0, 0, 720, 1280);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    static void waitFor(BooleanSupplier condition) {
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

    static void writePng(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void copy(File from, File to) throws IOException {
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
