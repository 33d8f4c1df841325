package com.cydelor.storyart.app.ads;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.cydelor.ad.server.AdServerStub;
import com.cydelor.ad.server.ServerClient;
import com.cydelor.ads.log.AdPrefs;
import com.cydelor.storyart.app.mv.GalleryForMvActivity;
import com.cydelor.storyart.app.mv.MvSaveProgressDialog;
import com.cydelor.storyart.common.ads.BannerAdManager;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.bean.GroupBean;
import com.google.android.gms.ads.AdView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import music.video.slideshow.maker.R;

/**
 * The gallery's top banner (693) and the save dialog's banner (711) go into their containers once
 * AdMob fills them. No network fills here, so the test does what AdMob does: it calls the listener
 * the SDK's AdMob banner set on the AdView it created.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdsTest {

    private static AdServerStub server;

    @BeforeClass
    public static void serve() throws Exception {
        server = new AdServerStub();
        server.config = "[" + slot(693) + "," + slot(711) + "]";
        server.switches = "[{\"channel\":3,\"adTypeId\":2,\"open\":true}]";
        ServerClient.setHost(server.baseUrl());
    }

    private static String slot(int id) {
        return "{\"slotId\":" + id + ",\"enable\":true,\"adInfoList\":[{\"channelId\":3,\"advertiseKey\":\"banner_" + id
                + "\",\"adTypeId\":2}]}";
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** AdMob fills the slot's current banner: its AdView's listener hears the load. */
    private static void fill(int slot) throws InterruptedException {
        BannerAdManager manager = BannerAdManager.getInstance();
        await(() -> manager.getBannerView(slot) != null && admob(slot) != null);
        admob(slot).getAdListener().onAdLoaded();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AdView admob(int slot) {
        Object[] levels = ReflectionHelpers.getField(BannerAdManager.getInstance().getBannerView(slot), "bannerAds");
        return levels == null || levels[0] == null ? null : ReflectionHelpers.getField(levels[0], "adView");
    }

    @Test
    public void filledBannersGoIntoTheGalleryAndTheSaveDialog() throws Exception {
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        await(() -> "1".equals(AdPrefs.getConfigVersion(splash)));
        AdController.getInstance().init(splash, new Handler(Looper.getMainLooper()));

        // The banner preloaded at start is put in on the gallery's resume.
        fill(693);
        CateBean cate = new CateBean();
        cate.setResImageNum(3);
        cate.setPackageUrl("mv/7");
        Intent intent = new Intent(splash, GalleryForMvActivity.class);
        intent.putExtra("key_mv_entry_info", cate);
        intent.putExtra("key_mv_entry_info_group", new GroupBean());
        ActivityController<GalleryForMvActivity> gallery = Robolectric.buildActivity(GalleryForMvActivity.class, intent).setup();
        ViewGroup top = gallery.get().findViewById(R.id.top_banner_50);
        assertSame(BannerAdManager.getInstance().getBannerView(693), top.getChildAt(0));

        // A pause drops it; the resume loads a new one, which goes in once it is filled.
        gallery.pause().resume();
        fill(693);
        assertSame(BannerAdManager.getInstance().getBannerView(693), top.getChildAt(0));

        // The save dialog asks for its banner and gets it when AdMob fills it.
        MvSaveProgressDialog dialog = new MvSaveProgressDialog(gallery.get(), R.style.Theme_dialog);
        dialog.show();
        fill(711);
        ViewGroup container = dialog.findViewById(R.id.save_banner_layout);
        assertSame(BannerAdManager.getInstance().getBannerView(711), container.getChildAt(0));
    }
}
