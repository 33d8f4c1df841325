package com.cydelor.storyart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.CloudAlgoConfig;
import com.calnonex.component.base.component.music.IMusicConfig;
import com.calnonex.component.base.component.static_edit.StaticEditView;
import com.cydelor.cloudsegment.CloudSegmentAlgoHost;
import com.cydelor.cloudsegment.CloudSegmentServerStub;
import com.cydelor.headless.ShadowHeadlessTextureView;
import com.cydelor.mvengine.bean.StaticElement;
import com.melnetor.gallery.util.ClickUtil;
import com.cydelor.slideplayersdk.codec.MediaEditorUtils;
import com.cydelor.slideplayersdk.engine.SlideExporterTest;
import com.cydelor.storyart.app.databinding.MusicPanelBinding;
import com.cydelor.storyart.app.mv.MusicPanal;
import com.cydelor.storyart.app.mv.ShareMvActivity;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.net.StoragePaths;
import com.cydelor.storyart.music.LocalAudioListActivity;
import com.cydelor.storyart.music.local.AudioScannerTest;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.room.AppDataBase;
import com.cydelor.storyart.room.StoryDao;
import com.cydelor.storyart.room.StoryEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import music.video.slideshow.maker.R;

/**
 * The editor on the built-in template (mv/7, one photo slot) with a chosen photo, as the gallery
 * opens it: the photo strip shows the slot's picture, a seek to the middle reaches the player, save
 * writes an MP4 and its thumbnail through the engine with the dialog at 100% and opens share with
 * it; the export is listed in my videos, plays from there and is deleted alone; the playing preview
 * moves the clock; a video slot reaches the export; the adjust screen's component comes back; a
 * segment+filter layer gets its picture; a built-in track chosen in the music panel reaches the
 * player, and so does the cut of a local track picked from the panel's local list and trimmed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MvEditorActivityTest {

    @Test
    public void loadsTheTemplateSeeksAndSavesAnMp4ThenShares() throws Exception {
        MvEditorActivity activity = openEditor();
        RecyclerView strip = activity.findViewById(R.id.select_photo_rv_list);
        assertEquals(1, strip.getAdapter().getItemCount());
        assertEquals(1, activity.getElements().size());
        assertEquals("1", activity.getElements().get(0).getId());
        Bitmap thumb = activity.getThumbnailMap().get("1");
        assertEquals(Color.BLUE, thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));

        SeekBar seek = activity.findViewById(R.id.mv_play_progress);
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 50000000, true);
        assertEquals(0.5f, activity.getBinding().getPhotosLayout().getProgress(), 0.01f);

        activity.findViewById(R.id.edit_save).performClick();
        waitFor(() -> activity.getSaveDialog() != null && "100%".equals(
                ((TextView) activity.getSaveDialog().findViewById(R.id.mv_saving_circle_progress_text)).getText().toString()));
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareMvActivity.class.getName(), share.getComponent().getClassName());
        String mp4 = share.getStringExtra("key_mv_path");
        assertTrue(mp4, mp4.endsWith(".mp4") && new File(mp4).length() > 0);
        long duration = MediaEditorUtils.getMediaDuration(mp4);
        assertTrue("duration " + duration, duration > 4000 && duration <= 5100);
        assertTrue(new File(mp4.replace(".mp4", ".jpg")).length() > 0);
    }

    @Test
    public void theExportIsListedInMyVideosPlaysAndIsDeletedAlone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MyStoryPaths.init(app);
        // the shared config keeps the preferences of the first test's application: it reads this one's
        AppConfig.getInstance().context = app;
        ReflectionHelpers.setField(AppConfig.getInstance(), "prefs", null);
        StoryDao dao = AppDataBase.Companion.getInstance(app).getStoryDao();
        for (StoryEntity former : dao.getAll()) { // the database stays open across this class's tests
            dao.delete(former.getPath());
        }
        File other = new File(MyStoryPaths.getBasePath(), "1001/story.mp4");
        assertTrue(other.getParentFile().mkdirs() && other.createNewFile());
        StoryEntity kept = new StoryEntity();
        kept.path = other.getPath();
        kept.shortcutImagePath = other.getPath();
        kept.setCate(new CateBean());
        kept.getCate().setVideoPath(other.getPath());
        dao.insert(kept);
        String mp4 = save(openEditor());

        MyStoryActivity myVideos = Robolectric.buildActivity(MyStoryActivity.class).setup().visible().get();
        RecyclerView rows = myVideos.findViewById(R.id.my_story_recyclerview);
        waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        // my videos' first open imports a former version's story folders: the export is not one of them
        assertEquals(2, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_my_story_image).performClick();
        assertEquals(mp4, shadowOf(myVideos).getNextStartedActivity().getStringExtra("key_mv_path"));
        MyStoryFragment fragment = (MyStoryFragment) myVideos.mFragments.get(0);
        HashMap<Integer, Boolean> selection = new HashMap<>();
        selection.put(0, true);
        fragment.setSelection(selection, Collections.emptyList());
        fragment.deleteSelected();
        assertEquals(other.getPath(), dao.getAll().get(0).getPath());
        assertEquals(1, dao.getAll().size());
        assertFalse(new File(mp4).getParentFile().exists());
        assertTrue(other.exists());
    }

    @Test
    @Config(shadows = ShadowHeadlessTextureView.class)
    public void thePlayingPreviewMovesTheSeekBarAndTheClock() throws Exception {
        MvEditorActivity activity = openEditor();
        TextView elapsed = activity.findViewById(R.id.mv_play_elapse);
        waitFor(() -> activity.getBinding().getPhotosLayout().getProgress() > 0 && !"00:00".equals(elapsed.getText().toString()));
    }

    @Test
    public void aVideoSlotReachesTheExport() throws Exception {
        // The same video slot exported twice; only the video's pictures differ in between.
        Context context = RuntimeEnvironment.getApplication();
        String video = SlideExporterTest.writeVideo(context, 0);
        // the device's retriever gives its last frame (the template's picture of it takes that)
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video), 1_000_000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        MvEditorActivity activity = openEditor(video, writePng("slot.png", Color.GRAY).getPath());
        byte[] first = Files.readAllBytes(new File(save(activity)).toPath());
        SlideExporterTest.writeVideo(context, 100);
        assertFalse(Arrays.equals(first, Files.readAllBytes(new File(save(activity)).toPath())));
    }

    @Test
    public void anAdjustmentComesBackWithTheEditorsComponent() throws Exception {
        MvEditorActivity activity = openEditor();
        StaticEditView adjusted = activity.getStaticEditor();
        activity.runShowPhotoPopup(0, 10);
        activity.getPopupDialog().getContentView().findViewById(R.id.mv_popup_crop).performClick();
        ShadowActivity.IntentForResult adjust = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MvAdjustActivity.class.getName(), adjust.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(adjust.intent, Activity.RESULT_CANCELED, new Intent().putExtra("key_mv_adjust_cancel", false));
        waitFor(() -> activity.getPlayerRef() != null && activity.getStaticEditor() != null);
        assertSame(adjusted, activity.getStaticEditor());
    }

    @Test
    @Config(shadows = ShadowHeadlessTextureView.class)
    public void aSegmentAndFilterLayerGetsItsPicture() throws Exception {
        // the segment action cuts the subject out through the cloud segmentation host, then the filter renders
        CloudSegmentServerStub server = new CloudSegmentServerStub();
        CloudAlgoConfig.getInstance().setHost(server.host());
        CloudSegmentAlgoHost.getInstance().setHost(server.host());
        MvEditorActivity activity = openEditor(writePng("photo.png", Color.BLUE).getPath(), "",
                "{\"type\":\"segment\"},{\"type\":\"filter\",\"path\":\"warm\",\"intensity\":1.0}");
        waitFor(() -> BitmapFactory.decodeFile(activity.getStaticEditor().getLayerView("1").getEngineImgPath()) != null);
        server.stop();
    }

    @Test
    public void aBuiltInTrackFromTheMusicPanelReachesThePlayer() throws Exception {
        MvEditorActivity activity = openEditor();
        activity.getBinding().getMusicPanel().selectMusic("music/m1/music.m4a");
        Field field = activity.getPlayerRef().getClass().getDeclaredField("musicConfig");
        field.setAccessible(true);
        assertEquals("music/m1/music.m4a", ((IMusicConfig) field.get(activity.getPlayerRef())).getFilePath());
    }

    @Test
    public void theDefaultCheckMarkKeepsTheEditorAndAChosenTrackIsTheExportsAudio() throws Exception {
        MvEditorActivity activity = openEditor();
        MusicPanelBinding views = ReflectionHelpers.getField(activity.getBinding().getMusicPanel(), "binding");
        views.playButton.performClick(); // the check mark, "Default" chosen
        activity.getBinding().getMusicPanel().selectMusic("music/m1/music.m4a");
        activity.findViewById(R.id.edit_save).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        String mp4 = shadowOf(activity).getNextStartedActivity().getStringExtra("key_mv_path");
        assertEquals(12, MediaEditorUtils.detectAudioCodecId(mp4));
    }

    @Test
    public void aLocalTrackPickedAndTrimmedReachesThePlayer() throws Exception {
        // The device's one song, 20 s of silent MP3 frames (128 kbit/s, 44.1 kHz), as MediaStore lists it.
        File mp3 = new File(RuntimeEnvironment.getApplication().getFilesDir(), "song.mp3");
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(mp3))) {
            for (int frame = 0; frame < 766; frame++) {
                out.write(new byte[]{(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0x64});
                out.write(new byte[413]);
            }
        }
        AudioScannerTest.rows = new Object[][]{{"song.mp3", mp3.getPath(), mp3.length(), 20_000L, "audio/mpeg", 1700000000L}};
        Robolectric.setupContentProvider(AudioScannerTest.MediaProvider.class, "media");
        MvEditorActivity activity = openEditor();
        MusicPanal panel = activity.getBinding().getMusicPanel();
        MusicPanelBinding views = ReflectionHelpers.getField(panel, "binding");

        panel.onMusicButtonClick();
        waitFor(() -> views.musicList.findViewHolderForAdapterPosition(1) != null);
        views.musicList.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.music_normal_icon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LocalAudioListActivity.class.getName(), pick.intent.getComponent().getClassName());

        LocalAudioListActivity list = Robolectric.buildActivity(LocalAudioListActivity.class, pick.intent).setup().visible().get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View use = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_use);
        use.setPressed(true); // a tap: the button is pressed while its click runs
        use.performClick();
        shadowOf(activity).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());

        // The trim keeps the panel's 15 s from the start; the panel's save hands the cut to the player.
        views.adjustView.findViewById(R.id.iv_ok).performClick();
        views.playButton.performClick();
        Field field = activity.getPlayerRef().getClass().getDeclaredField("musicConfig");
        field.setAccessible(true);
        String music = ((IMusicConfig) field.get(activity.getPlayerRef())).getFilePath();
        long duration = MediaEditorUtils.getMediaDuration(music);
        assertTrue(music + " lasts " + duration, !music.equals(mp3.getPath()) && duration > 14500 && duration < 15500);
    }

    /** Saves, waits for the share screen and returns the MP4 it was given. */
    private static String save(MvEditorActivity activity) throws Exception {
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", -1L); // a former test's click
        activity.findViewById(R.id.edit_save).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getStringExtra("key_mv_path");
    }

    private static File writePng(String name, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static MvEditorActivity openEditor() throws Exception {
        return openEditor(writePng("photo.png", Color.BLUE).getPath(), "");
    }

    private static MvEditorActivity openEditor(String file, String videoThumb) throws Exception {
        return openEditor(file, videoThumb, "");
    }

    /** The editor on mv/7 with one file in its slot (a video with its thumbnail, as the gallery leaves it). */
    private static MvEditorActivity openEditor(String file, String videoThumb, String actions) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The host's media player plays any file (the template's audio layer, the chosen tracks).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20_000, 0));
        // the click throttle's last click is a former test's, on a clock that started again
        ReflectionHelpers.setStaticField(ClickUtil.class, "sLastClickTime", -1L);
        // The template as MvDownloadManager leaves it: the built-in package copied under mv/<resId>.
        com.cydelor.mvengine.util.FileUtils.copyAssets(context, "mv/7", StoragePaths.getMvDir(context) + "/7");
        Path layout = Paths.get(StoragePaths.getMvDir(context), "7", "layout.json");
        Files.write(layout, new String(Files.readAllBytes(layout)).replaceFirst("\"actions\":\\[", "\"actions\":[" + actions).getBytes());
        StaticElement element = new StaticElement();
        element.setId("1");
        element.localImageSrcPath = file;
        element.setLocalImageTargetPath(file);
        element.setLocalVideoThumbPath(videoThumb);
        ArrayList<StaticElement> elements = new ArrayList<>();
        elements.add(element);
        CateBean cate = new CateBean();
        cate.setResId(7);
        cate.setVideoRatio("9:16");
        Intent intent = new Intent(context, MvEditorActivity.class);
        intent.putExtra("key_mv_entry_info", cate);
        intent.putParcelableArrayListExtra("key_element", elements);
        MvEditorActivity activity = Robolectric.buildActivity(MvEditorActivity.class, intent).setup().visible().get();

        RecyclerView strip = activity.findViewById(R.id.select_photo_rv_list);
        waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1 && activity.getPlayerRef() != null);
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
