package com.cydelor.storyart.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cydelor.ad.server.AdServerStub;
import com.cydelor.ad.server.ServerClient;
import com.cydelor.ads.log.AdPrefs;
import com.cydelor.storyart.app.ads.AdController;
import com.cydelor.storyart.common.ads.AdConstants;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.resource.ApiManager;
import com.cydelor.storyart.server.ApiHostStub;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import music.video.slideshow.maker.R;

/**
 * The main interstitial at the home screen's launch: the splash loads it from the house channel;
 * a VIP user's home shows none, a free user's home shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeInterstitialTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppConfig config = AppConfig.getInstance();

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The splash starts AdController, which loads the main interstitial for a free user. */
    private void splashLoadsTheInterstitial() throws InterruptedException {
        config.setVipAds(false);
        await(() -> !config.isVip());
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> AdController.getInstance().isMainInterstitialLoaded());
    }

    private ActivityController<MainActivity> home(boolean vip) throws InterruptedException {
        config.setVipAds(vip);
        config.setFirstEnterApp(false);
        await(() -> config.isVip() == vip && !config.isFirstEnterApp());
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
    }

    private static AdServerStub ads;
    private static ApiHostStub api;

    /** Before MainApplication starts the ad SDK, which asks the ad server for its config. */
    @BeforeClass
    public static void serve() throws Exception {
        ads = new AdServerStub();
        ads.config = "[{\"slotId\":" + AdConstants.slotIdSecond + ",\"enable\":true,\"adInfoList\":[{\"channelId\":14,\"advertiseKey\":\"house_main\",\"adTypeId\":3}]}]";
        ads.switches = "[{\"channel\":14,\"adTypeId\":3,\"open\":true}]";
        ads.houseTitle = "Main";
        ServerClient.setHost(ads.baseUrl());
        api = new ApiHostStub();
    }

    @AfterClass
    public static void stop() {
        api.stop();
        ads.stop();
    }

    @Test
    public void aVipUserGetsNoInterstitialAFreeUserDoes() throws Exception {
        ApiManager.setHost(api.base());
        config.context = app;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        await(() -> "1".equals(AdPrefs.getConfigVersion(app)));

        splashLoadsTheInterstitial();
        ActivityController<MainActivity> vipHome = home(true);
        assertNull(ShadowDialog.getLatestDialog());
        vipHome.pause().stop().destroy();

        splashLoadsTheInterstitial();
        home(false);
        // the interstitial's loading screen, shown before the ad
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.editor_loading));
    }
}
