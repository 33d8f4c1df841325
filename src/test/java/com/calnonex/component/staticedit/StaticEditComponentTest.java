package com.calnonex.component.staticedit;

import static com.calnonex.component.staticedit.TemplateFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.calnonex.component.base.ComponentFactory;
import com.calnonex.component.base.component.static_edit.IStoryConfig;
import com.calnonex.component.base.core.filter.FilterRenderer;
import com.calnonex.component.staticedit.view.StaticModelRootView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        StaticEditComponent component = fixture.load(new StaticEditComponent(), fixture.template, false);
        fixture.putPhoto(component);
        component.autoProcessEffect(done -> {
            fixture.events.add("effects " + done);
            return Unit.INSTANCE;
        });
        File editDir = new File(fixture.context.getFilesDir(), "edit");
        waitFor(() -> fixture.events.contains("effects true") && editDir.list() != null && editDir.list().length > 0);
        assertTrue(component.checkSystemSwitch("1"));
        String engine = component.getLayerView("1").getEngineImgPath();
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(engine));
        assertEquals(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void savedStoryReloadsWithItsMusic() throws IOException {
        StaticEditComponent component = fixture.load(new StaticEditComponent(), fixture.template, false);
        IStoryConfig story = component.getCurrentStoryConfig();
        assertTrue(story.getMusicConfig().getFilePath().endsWith("music/bg.mp3"));
        File storyDir = new File(fixture.context.getCacheDir(), "story");
        TemplateFixture.copy(fixture.template, storyDir);
        try (FileOutputStream out = new FileOutputStream(new File(storyDir, "my_story.json"))) {
            out.write(component.createGson().toJson(story, IStoryConfig.class).getBytes(StandardCharsets.UTF_8));
        }
        fixture.events.clear();
        StaticEditComponent reloaded = fixture.load(new StaticEditComponent(), storyDir, true);
        assertEquals(story.getMusicConfig().getFilePath(), reloaded.getCurrentStoryConfig().getMusicConfig().getFilePath());
        StaticModelRootView root = (StaticModelRootView) reloaded.getContainerView();
        assertEquals(2, root.getModelCells().size());
    }
}
