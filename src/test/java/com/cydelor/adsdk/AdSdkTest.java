package com.cydelor.adsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.cydelor.ad.interstitial.InterstitialAdLoader;
import com.cydelor.ad.interstitial.InterstitialListener;
import com.cydelor.ad.server.AdItem;
import com.cydelor.ad.server.AdServerStub;
import com.cydelor.ad.server.ServerClient;
import com.cydelor.ads.log.AdPrefs;
import com.cydelor.ads.video.VideoAdListener;
import com.cydelor.ads.video.VideoAdLoader;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.error.VungleException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad SDK against the ad server stand-in on loopback: start-up takes the server's slot config
 * and switches, a closed switch or a spent frequency cap moves a slot's waterfall past its level
 * and a show period holds it back, and the house interstitial loads, or ends the waterfall when
 * the server has none, and its video lands unpacked in files/video_ad; a rewarded video that fails
 * to show is reported as such and the waterfall does not move on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    private static AdServerStub server;

    @BeforeClass
    public static void serve() throws Exception {
        server = new AdServerStub();
        server.version = "7";
        server.config = "[" + slot(500, 14, "house_500") + "," + slot(501, 14, "house_501") + "," + slot(502, 3, "admob_502") + ","
                + slot(503, 14, "house_503").replace("\"showPeriod\":0", "\"showPeriod\":3600") + ","
                // a rewarded video slot of two AdMob levels
                + "{\"slotId\":504,\"enable\":true,\"showPeriod\":0,\"waitTime\":0,\"adInfoList\":["
                + "{\"channelId\":3,\"advertiseKey\":\"admob_504\",\"adTypeId\":4,\"unitNum\":1,\"unitTime\":1,\"cache\":0},"
                + "{\"channelId\":3,\"advertiseKey\":\"admob_504b\",\"adTypeId\":4,\"unitNum\":1,\"unitTime\":1,\"cache\":0}]},"
                // and one of two Vungle levels
                + "{\"slotId\":505,\"enable\":true,\"showPeriod\":0,\"waitTime\":0,\"adInfoList\":["
                + "{\"channelId\":10,\"advertiseKey\":\"vungle_505\",\"adTypeId\":4,\"unitNum\":1,\"unitTime\":1,\"cache\":0},"
                + "{\"channelId\":10,\"advertiseKey\":\"vungle_505b\",\"adTypeId\":4,\"unitNum\":1,\"unitTime\":1,\"cache\":0}]}]";
        server.switches = "[{\"channel\":14,\"adTypeId\":3,\"open\":true},{\"channel\":3,\"adTypeId\":4,\"open\":true},"
                + "{\"channel\":10,\"adTypeId\":4,\"open\":true}]";
        ServerClient.setHost(server.baseUrl());
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    private static String slot(int slotId, int channel, String key) {
        return "{\"slotId\":" + slotId + ",\"enable\":true,\"showPeriod\":0,\"waitTime\":0,\"adInfoList\":[{\"channelId\":"
                + channel + ",\"advertiseKey\":\"" + key + "\",\"adTypeId\":3,\"unitNum\":1,\"unitTime\":1,\"cache\":0}]}";
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /**
     * MainApplication starts the SDK on each test's application (with fresh preferences, so it
     * fetches again): waits for the server's config and switches to be in use.
     */
    private static void started() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> "7".equals(AdPrefs.getConfigVersion(app)) && SwitchManager.switchMap != null
                && AdSdk.getInstance().getServerConfig().getAdItem(500) != null);
    }

    private static List<String> load(int slotId) throws Exception {
        List<String> events = new CopyOnWriteArrayList<>();
        InterstitialAdLoader loader = new InterstitialAdLoader(RuntimeEnvironment.getApplication(), slotId);
        loader.setListener(new InterstitialListener() {
            @Override public void onLoaded() { events.add("loaded"); }
            @Override public void onLoadError(String reason) { events.add(reason); }
            @Override public void onClicked() { }
            @Override public void onShown() { }
            @Override public void onDismissed() { }
            @Override public void onAdImpression() { }
            @Override public void onPreLoadError(AdError2 adError2) { events.add(adError2.toString()); }
        });
        loader.loadAsync();
        await(() -> !events.isEmpty());
        return events;
    }

    @Test
    public void initStoresTheServersSlotConfigAndSwitches() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        started();
        assertArrayEquals(new int[]{500, 501, 502, 503, 504, 505}, AdSdk.getInstance().getServerConfig().getSlotIds());
        AdConfigCache stored = AdPrefs.readAdConfigFromPrefs(context);
        assertEquals("house_501", stored.getAdInfos(501)[0].advertiseKey);
        // the asset config stays beside it as the fallback
        assertEquals(14, AdSdk.getInstance().getCachedAdInfos(692)[0].channelId);
        assertFalse(SwitchManager.isSwitchClosed(14, 3));
        assertTrue(SwitchManager.isSwitchClosed(3, 3));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/ad/config?") && r.contains("apiKey=7")));
    }

    @Test
    public void closedSwitchSpentCapAndShowPeriodStopASlot() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        started();
        // channel 3 has no open switch on the server
        assertEquals("No fill.", load(502).get(0));
        // unitNum 1 per hour: one show spends the cap
        AdItem.AdInfo house = AdSdk.getInstance().getServerAdInfos(501)[0];
        assertFalse(AdPrefs.isAdFrequencyLimited(context, 501, house));
        AdPrefs.recordAdShow(context, 501, house);
        assertTrue(AdPrefs.isAdFrequencyLimited(context, 501, house));
        assertEquals("No fill.", load(501).get(0));
        // a show holds the slot back for its show period, here an hour
        AdSdk.getInstance().getServerConfig().recordShow(context, 503);
        assertEquals(AdError2.PERIOD_ERROR.toString(), load(503).get(0));
    }

    @Test
    public void aRewardedVideoThatFailsToShowReportsAShowErrorAndLoadsNoFurtherLevel() throws Exception {
        started();
        // no network fills AdMob and the Vungle stand-in fills nothing, so the test calls the
        // callbacks the SDK hands to them
        List<String> events = new CopyOnWriteArrayList<>();
        Object[] levels = loadVideo(504, events);
        ReflectionHelpers.<RewardedAdLoadCallback>getField(levels[0], "loadCallback").onRewardedAdLoaded();
        ReflectionHelpers.<RewardedAdCallback>getField(levels[0], "rewardCallback").onRewardedAdFailedToShow(1);
        assertEquals(Arrays.asList("loaded", "show: google onRewardedAdFailedToShow:1"), events);
        assertNull(levels[1]);

        levels = loadVideo(505, events);
        ReflectionHelpers.<LoadAdCallback>getField(levels[0], "loadListener").onAdLoad("vungle_505");
        events.clear();
        ReflectionHelpers.<PlayAdCallback>getField(levels[0], "playListener")
                .onError("vungle_505", new VungleException(VungleException.NO_SERVE));
        assertEquals(Arrays.asList("show: vungle_505 Ad fail to play, errorCode:No fill"), events);
    }

    /** Starts loading a video slot; gives its levels once the first is made. */
    private static Object[] loadVideo(int slotId, List<String> events) throws Exception {
        VideoAdLoader loader = new VideoAdLoader(RuntimeEnvironment.getApplication(), slotId);
        loader.setListener(new VideoAdListener() {
            @Override public void onRewarded(boolean rewarded) { }
            @Override public void onLoaded() { events.add("loaded"); }
            @Override public void onClicked() { }
            @Override public void onClosed() { }
            @Override public void onLoadError(String error) { events.add(error); }
            @Override public void onShowError(String error) { events.add("show: " + error); }
            @Override public void onPreloadError(AdError2 error) { events.add(error.toString()); }
        });
        loader.loadAsync();
        await(() -> ReflectionHelpers.getField(loader, "videoAds") != null
                && ReflectionHelpers.<Object[]>getField(loader, "videoAds")[0] != null);
        return ReflectionHelpers.getField(loader, "videoAds");
    }

    @Test
    public void houseInterstitialLoadsAndItsVideoLandsUnpacked() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        started();
        // without a house ad the server answers code 500 and the waterfall ends
        server.houseTitle = null;
        assertEquals("No fill.", load(500).get(0));
        server.houseTitle = "Spring sale";
        assertEquals("loaded", load(500).get(0));
        File video = new File(context.getFilesDir(), "video_ad/Spring sale.mp4");
        await(() -> video.exists());
        assertEquals(video.getPath(), AdPrefs.getVideoPath(context));
        assertTrue(video.length() > 0);
    }
}
