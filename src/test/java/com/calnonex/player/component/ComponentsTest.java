package com.calnonex.player.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Environment;
import android.view.View;

import com.calnonex.component.base.ComponentFactory;
import com.calnonex.component.base.component.player.IPlayer;
import com.calnonex.component.base.component.player.IPlayerCallback;
import com.calnonex.component.base.component.static_edit.StaticEditView;
import com.calnonex.component.base.core.config.ComponentConfig;
import com.calnonex.component.base.component.music.IMusicConfig;
import com.calnonex.component.blur.BlurComponent;
import com.calnonex.component.stroke.StrokeRenderer;
import com.calnonex.sticker.component.StickerConfig;
import com.calnonex.sticker.component.StickerRenderer;
import com.calnonex.text.component.DynamicTextRenderer;
import com.calnonex.sticker.component.StickerView;
import com.calnonex.text.component.DynamicTextConfig;
import com.calnonex.text.component.DynamicTextView;
import com.cydelor.slideplayersdk.param.SPAudioParam;
import com.calnonex.component.segment.SegmentComponent;
import com.calnonex.component.staticedit.StaticEditComponent;
import com.calnonex.component.staticedit.TemplateFixtureAccess;
import com.calnonex.filter.component.FilterComponent;
import com.calnonex.music.component.MusicComponent;
import com.calnonex.transform.component.TransformComponent;
import com.cydelor.slideplayersdk.codec.MediaEditorUtils;
import com.cydelor.slideplayersdk.engine.SlideExporter;
import com.cydelor.slideplayersdk.param.SPImageParam;
import com.cydelor.slideplayersdk.param.SPResParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import com.cydelor.headless.ShadowHeadlessTextureView;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;


/**
 * The component system as MainApplication starts it, and the player and transform components
 * working on a template loaded into the registered static edit view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowHeadlessTextureView.class)
public class ComponentsTest {

    @Test
    public void applicationRegistersTheComponents() {
        ComponentFactory factory = ComponentFactory.instance;
        assertTrue(factory.getStaticEdit() instanceof StaticEditComponent);
        assertTrue(factory.getFilter() instanceof FilterComponent);
        assertTrue(factory.getSegment() instanceof SegmentComponent);
        assertTrue(factory.getMusic() instanceof MusicComponent);
        assertTrue(factory.getPlayerComponent().getPlayer() instanceof PlayerManager);
        assertTrue(factory.getConfig() instanceof TransformComponent);
        assertTrue(factory.getBlurComponent() instanceof BlurComponent);
        assertTrue(factory.getStroke() instanceof StrokeRenderer);
        assertTrue(factory.getText() instanceof DynamicTextRenderer);
        assertTrue(factory.getSticker() instanceof StickerRenderer);
        File edit = new File(TemplateFixtureAccess.context().getFilesDir(), "edit");
        TemplateFixtureAccess.waitFor(edit::isDirectory);
    }

    @Test
    public void playerActivityPlaysItsTemplateSavesAnMp4AndCloses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The host lists a nested asset folder as its files' paths (the APK has no folder entries),
        // so the screen's copy of assets/local finds the template's folder made.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "template/SWIRL/1065").mkdirs();
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class).setup();
        IPlayer player = PlayerActivity.Companion.getPlayer(screen.get());
        // once the screen is idle it copies its template and loads it into the player
        TemplateFixtureAccess.waitFor(() -> player.getDuration() == 5000);
        screen.get().findViewById(R.id.btnPreview).performClick();
        screen.get().findViewById(R.id.btnSave).performClick();
        // the bar shows once the export starts and its progress comes in
        TemplateFixtureAccess.waitFor(() -> screen.get().findViewById(R.id.progressbar).getVisibility() == View.VISIBLE);
        File export = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Export");
        TemplateFixtureAccess.waitFor(() -> export.list() != null && export.list().length == 1
                && MediaEditorUtils.getMediaDuration(export.listFiles()[0].getPath()) > 4000);
        // the player was initialised, so closing the screen releases it
        screen.pause().stop().destroy();
    }

    @Test
    public void playerWritesAJpgWithTheWatermarkAndStickersInsideTheFrame() throws Exception {
        StaticEditView editor = TemplateFixtureAccess.loadRegistered();
        TemplateFixtureAccess.putPhoto(editor);
        IPlayer player = ComponentFactory.instance.getPlayerComponent().getPlayer();
        player.init(TemplateFixtureAccess.context());
        // a green sticker on the player's container, over its top left ninth by sixteenth
        PlayerView container = new PlayerView(TemplateFixtureAccess.context());
        player.setPlayerView(container);
        File picture = new File(TemplateFixtureAccess.context().getCacheDir(), "corner.png");
        Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        container.addView(new StickerView(TemplateFixtureAccess.context(),
                new StickerConfig(picture.getPath(), 0, 1000, 40, null, 72, 128)));
        container.measure(View.MeasureSpec.makeMeasureSpec(72, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(128, View.MeasureSpec.EXACTLY));
        container.layout(0, 0, 72, 128);
        List<String> results = new ArrayList<>();
        player.setPlayerListener(new IPlayerCallback() {
            public void onStart() {
            }

            public void onProgress(float progress) {
            }

            public void onStateChanged(SlideExporter exporter, int state) {
            }

            public void onFailed(SlideExporter exporter, int code, String message) {
            }

            public void onResult(boolean success, int code) {
                results.add(success + " " + code);
            }

            public void onStop() {
            }
        });
        player.setWatermark(com.calnonex.component.staticedit.R.drawable.empty_icon);
        player.setWatermarkRect(new RectF(0.8f, 0.9f, 0.97f, 0.98f));
        File jpg = new File(TemplateFixtureAccess.context().getCacheDir(), "out/story.jpg");
        player.exportTo(jpg.getPath());
        TemplateFixtureAccess.waitFor(() -> !results.isEmpty());
        assertEquals("true 0", results.get(0));
        Bitmap out = BitmapFactory.decodeStream(new java.io.FileInputStream(jpg));
        int mark = out.getPixel((int) (0.8f * out.getWidth()) + 5, (int) (0.9f * out.getHeight()) + 5);
        int photo = out.getPixel(out.getWidth() / 2, out.getHeight() / 2);
        int sticker = out.getPixel(out.getWidth() / 18, out.getHeight() / 32);
        assertTrue(Color.red(mark) > 120 && Color.blue(mark) < 200);
        assertTrue(Color.red(photo) < 60 && Color.blue(photo) > 200);
        assertTrue(Color.green(sticker) > 200 && Color.red(sticker) < 60 && Color.blue(sticker) < 60);
    }

    @Test
    public void transformHandsTheSynchronisedImageToThePlayerLayer() throws Exception {
        TemplateFixtureAccess.write("trigger.json",
                "{\"synchronizers\":[{\"layout_id\":\"1\",\"anim_index\":3,\"anim_asset_id\":\"a\"}]}");
        StaticEditView editor = TemplateFixtureAccess.loadRegistered();
        TemplateFixtureAccess.putPhoto(editor);
        List<SPResParam> params = new ArrayList<>();
        IPlayer player = (IPlayer) Proxy.newProxyInstance(IPlayer.class.getClassLoader(), new Class<?>[]{IPlayer.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setResParam")) {
                        params.add((SPResParam) args[0]);
                    }
                    return null;
                });
        ComponentConfig transform = ComponentFactory.instance.getConfig();
        transform.setPlayerConfig(player);
        transform.setStaticElements(editor.getCurrentStoryConfig().getElements());
        assertEquals(1, params.size());
        SPImageParam image = (SPImageParam) params.get(0);
        assertEquals(3, image.layerId);
        assertEquals("a", image.resId);
        assertEquals(TemplateFixtureAccess.photo().getPath(), image.path);
        assertNotNull(image.cropArea);
    }

    @Test
    public void transformHandsTheTextAndStickerBitmapsToThePlayer() throws Exception {
        List<Object[]> bitmaps = new ArrayList<>();
        int[] nextLayer = {10};
        IPlayer player = (IPlayer) Proxy.newProxyInstance(IPlayer.class.getClassLoader(), new Class<?>[]{IPlayer.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "addLayer": return nextLayer[0]++;
                        case "getSize": return new Point(72, 128);
                        case "setBitmapAt": bitmaps.add(args); return null;
                        default: return null;
                    }
                });
        DynamicTextConfig text = (DynamicTextConfig) ComponentFactory.instance.getText().getDynamicTextConfig();
        text.setText("Hello");
        text.setTextColor("#FF0000");
        text.setFontSize(100);
        text.setViewWidth(72);
        text.setViewHeight(128);
        File picture = new File(TemplateFixtureAccess.context().getCacheDir(), "sticker.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ComponentConfig transform = ComponentFactory.instance.getConfig();
        transform.setPlayerConfig(player);
        transform.setStickers(Collections.singletonList(new StickerView(TemplateFixtureAccess.context(),
                new StickerConfig(picture.getPath(), 0, 1000, 40, null, 72, 128))));
        transform.setTexts(Collections.singletonList(new DynamicTextView(TemplateFixtureAccess.context(), text)));
        transform.setDuration(100);
        assertEquals(2, bitmaps.size());
        assertEquals(10, bitmaps.get(0)[0]);
        assertEquals(Color.GREEN, ((Bitmap) bitmaps.get(0)[1]).getPixel(4, 4));
        assertEquals(11, bitmaps.get(1)[0]);
        Bitmap textBitmap = (Bitmap) bitmaps.get(1)[1];
        int[] pixels = new int[72 * 128];
        textBitmap.getPixels(pixels, 0, 72, 0, 0, 72, 128);
        assertTrue(Arrays.stream(pixels).anyMatch(p -> Color.red(p) > 128 && Color.alpha(p) > 128));
    }

    @Test
    public void transformHandsTheTemplateMusicToThePlayer() {
        StaticEditView editor = TemplateFixtureAccess.loadRegistered();
        List<SPResParam> params = new ArrayList<>();
        IPlayer player = (IPlayer) Proxy.newProxyInstance(IPlayer.class.getClassLoader(), new Class<?>[]{IPlayer.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("setResParam")) {
                        params.add((SPResParam) args[0]);
                    }
                    return null;
                });
        ComponentConfig transform = ComponentFactory.instance.getConfig();
        transform.setPlayerConfig(player);
        // the music component's config, filled from the template's compose.json
        IMusicConfig music = editor.getCurrentStoryConfig().getMusicConfig();
        music.setLayerId(5);
        transform.setMusicConfig(music);
        SPAudioParam audio = (SPAudioParam) params.get(0);
        assertEquals(5, audio.layerId);
        assertTrue(audio.path.endsWith("music/bg.mp3") && new File(audio.path).exists());
    }
}
