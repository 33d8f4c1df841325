package com.cydelor.storyart.app.yunmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.music.local.AudioInfo;
import com.cydelor.storyart.resource.ApiManager;
import com.cydelor.storyart.server.ApiHostStub;
import com.sun.net.httpserver.HttpExchange;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import music.video.slideshow.maker.R;

/**
 * The online music library against the API host stand-in: it lists the server's tracks by group,
 * downloads and unpacks the chosen one, and "use" returns it; with the server down it says so.
 */
@RunWith(RobolectricTestRunner.class)
public class YunMusicListActivityTest {

    private ApiHostStub server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void listsTheServersTracksAndReturnsTheChosenOne() throws Exception {
        server = new ApiHostStub();
        String base = server.base();
        ApiManager.setHost(base);
        // with the server down the list says so: its callback comes on the main looper, as on a
        // device (a toast needs its looper)
        server.setDown(true);
        Robolectric.buildActivity(YunMusicListActivity.class).setup().visible();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        server.setDown(false);
        server.http().removeContext("/storyart/ncrnau/beat/getResourceList");
        server.http().createContext("/storyart/ncrnau/beat/getResourceList", exchange -> reply(exchange,
                ("{\"c\":200,\"m\":\"\",\"d\":{\"list\":["
                        + "{\"id\":11,\"fileName\":\"sunrise\",\"groupName\":\"Pop\",\"description\":\"Sunrise\",\"packageUrl\":\"" + base + "/tracks/sunrise.7z\",\"musicTime\":2},"
                        + "{\"id\":12,\"fileName\":\"rain\",\"groupName\":\"Rock\",\"description\":\"Rain\",\"packageUrl\":\"" + base + "/tracks/rain.7z\",\"musicTime\":2}"
                        + "]}}").getBytes()));
        server.http().createContext("/tracks/", exchange -> reply(exchange, track()));

        YunMusicListActivity activity = Robolectric.buildActivity(YunMusicListActivity.class).setup().visible().get();
        waitFor(() -> activity.mvTemplates.size() >= 2 && activity.viewPager.getAdapter().getCount() == 3);
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        YunMusicListAdapter page = (YunMusicListAdapter) activity.viewPager.pages.get(1);
        assertEquals(1, page.getItemCount());
        assertEquals("Sunrise", page.items.get(0).getDescription());

        RecyclerView list = (RecyclerView) ((android.view.ViewGroup) pageOf(activity.viewPager, page)).getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // favoriting the track fills the favorites page, built empty: its library button goes
        list.getChildAt(0).findViewById(R.id.iv_favorite_bg).performClick();
        View favorites = pageOf(activity.viewPager, activity.viewPager.pages.get(0));
        assertEquals(1, ((RecyclerView) ((android.view.ViewGroup) favorites).getChildAt(0)).getAdapter().getItemCount());
        assertEquals(View.GONE, ((android.view.ViewGroup) favorites).getChildAt(1).getVisibility());

        Context context = RuntimeEnvironment.getApplication();
        File unpacked = new File(context.getFilesDir(), "mv/music/sunrise/music.m4a");
        // The device's player would play the downloaded track; Robolectric's is told its length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(unpacked.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        View use = list.getChildAt(0).findViewById(R.id.rl_use);
        use.performClick();
        waitFor(unpacked::exists);
        use.performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        AudioInfo chosen = (AudioInfo) shadow.getResultIntent().getSerializableExtra("audioInfo");
        assertEquals(unpacked.getPath(), chosen.path);
        assertTrue(activity.isFinishing());
    }

    /** The pager's page whose list shows adapter. */
    private static View pageOf(MusicListViewPager pager, Object adapter) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            android.view.ViewGroup page = (android.view.ViewGroup) pager.getChildAt(i);
            if (((RecyclerView) page.getChildAt(0)).getAdapter() == adapter) return page;
        }
        return null;
    }

    /** A track package as the server ships it: the track in its folder, in a 7z. */
    private static byte[] track() throws IOException {
        File archive = File.createTempFile("track", ".7z");
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            File m4a = new File("src/main/assets/music/m1/music.m4a");
            SevenZArchiveEntry entry = out.createArchiveEntry(m4a, "sunrise/music.m4a");
            out.putArchiveEntry(entry);
            out.write(Files.readAllBytes(m4a.toPath()));
            out.closeArchiveEntry();
        }
        byte[] bytes = Files.readAllBytes(archive.toPath());
        archive.delete();
        return bytes;
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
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
