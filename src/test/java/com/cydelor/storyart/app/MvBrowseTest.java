package com.cydelor.storyart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.cydelor.common.utils.JsonUtils;
import com.cydelor.slideplayersdk.codec.MediaEditorUtils;
import com.cydelor.storyart.app.mv.GalleryForMvActivity;
import com.cydelor.storyart.bean.NewResourceRepo;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.bean.GroupBean;
import com.cydelor.storyart.common.mvplayer.MvPlayer;
import com.cydelor.storyart.server.ApiHostStub;
import com.cydelor.storyart.store.SubscribeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import music.video.slideshow.maker.R;

/**
 * The template browser, started by its intent with a group of the API host stand-in and a
 * template's index: it plays that template's preview, "make video" opens the gallery with the
 * template, and a VIP template asks a non-VIP user to subscribe first (the page learns where from).
 */
@RunWith(RobolectricTestRunner.class)
public class MvBrowseTest {

    private static ApiHostStub server;
    private final Application app = RuntimeEnvironment.getApplication();

    private static GroupBean group(int index) throws Exception {
        if (server == null) {
            server = new ApiHostStub();
        }
        try (InputStream in = new URL(server.base() + "/common/beat/resource").openStream()) {
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return JsonUtils.fromJson(json, NewResourceRepo.class).getBody().getList().get(index);
        }
    }

    private MvBrowseActivity browse(int groupIndex, int templateIndex) throws Exception {
        Intent intent = new Intent(app, MvBrowseActivity.class)
                .putExtra("key_mv_entry_info_group", group(groupIndex))
                .putExtra("key_index", templateIndex);
        return Robolectric.buildActivity(MvBrowseActivity.class, intent).setup().get();
    }

    @Test
    public void playsTheChosenTemplatesPreviewAndMakesAVideoWithIt() throws Exception {
        MvBrowseActivity browser = browse(0, 1);
        assertEquals(1, ((ViewPager) browser.findViewById(R.id.browse_view_pager)).getCurrentItem());
        Field url = MvPlayer.class.getDeclaredField("url");
        url.setAccessible(true);
        String preview = (String) url.get(browser.player);
        assertTrue(preview.endsWith("/previews/8.mp4"));
        // the preview plays: the server answers a video of it
        File video = new File(app.getCacheDir(), "preview.mp4");
        try (InputStream in = new URL(preview).openStream()) {
            Files.write(video.toPath(), in.readAllBytes());
        }
        assertTrue(MediaEditorUtils.getMediaDuration(video.getPath()) > 0);

        browser.findViewById(R.id.iv_make_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryForMvActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(8, ((CateBean) gallery.getSerializableExtra("key_mv_entry_info")).getResId());
        assertEquals("Love", ((GroupBean) gallery.getSerializableExtra("key_mv_entry_info_group")).getGroupName());
    }

    @Test
    public void aVipTemplateOffersTheSubscriptionInsteadOfTheGallery() throws Exception {
        MvBrowseActivity browser = browse(1, 1);
        browser.findViewById(R.id.iv_make_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        browser.findViewById(R.id.get_premium).performClick();
        Intent subscribe = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), subscribe.getComponent().getClassName());
        assertEquals("video", subscribe.getStringExtra("subscribe_from"));
    }
}
