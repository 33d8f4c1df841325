package com.cydelor.storyart.common.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cydelor.ad.server.AdServerStub;
import com.cydelor.ad.server.ServerClient;
import com.cydelor.ads.log.AdPrefs;
import com.cydelor.storyart.common.ads.impl.InterstitialAdCache;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's ad managers handing its slots on to the SDK, which the ad server stand-in configures:
 * the main interstitial from the house channel loads, shows and reports its close once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {

    private static AdServerStub server;
    private Activity activity;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void serve() throws Exception {
        server = new AdServerStub();
        server.config = "[{\"slotId\":" + AdConstants.slotIdSecond + ",\"enable\":true,\"adInfoList\":[{\"channelId\":14,\"advertiseKey\":\"house_main\",\"adTypeId\":3}]}]";
        server.switches = "[{\"channel\":14,\"adTypeId\":3,\"open\":true}]";
        server.houseTitle = "Main";
        ServerClient.setHost(server.baseUrl());
    }

    /** MainApplication has started the SDK: waits for the server's config. */
    @Before
    public void started() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        await(() -> "1".equals(AdPrefs.getConfigVersion(activity)));
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    @Test
    public void mainInterstitialFromTheHouseChannelLoadsShowsAndClosesOnce() throws Exception {
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        manager.loadInterstitial(activity, AdConstants.slotIdSecond, new InterstitialAdCache.InterstitialAdCallback() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdFailed() { events.add("failed"); }
            @Override public void onAdClosed() { events.add("closed"); }
        });
        await(() -> manager.isLoaded(AdConstants.slotIdSecond));
        manager.showInterstitial(activity, AdConstants.slotIdSecond);
        assertEquals(List.of("loaded", "closed"), events);
        assertFalse(manager.isShowing(AdConstants.slotIdSecond));
        assertFalse(manager.isLoaded(AdConstants.slotIdSecond));
    }
}
