package com.cydelor.storyart.app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.cydelor.ad.server.AdServerStub;
import com.cydelor.ad.server.ServerClient;
import com.cydelor.ads.log.AdPrefs;
import com.cydelor.storyart.common.ads.AdConstants;
import com.cydelor.storyart.common.ads.RewardAdManager;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The home's free unlock: the reward video (AdMob, slot 690) is asked for before it is loaded, is
 * shown once AdMob fills it, and the gallery opens once when it closes after the reward. No network
 * fills here, so the test calls the callbacks the SDK's AdMob video hands to AdMob.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockVideoTest {

    private static AdServerStub server;

    @BeforeClass
    public static void serve() throws Exception {
        server = new AdServerStub();
        server.config = "[{\"slotId\":" + AdConstants.slotIdFirst
                + ",\"enable\":true,\"adInfoList\":[{\"channelId\":3,\"advertiseKey\":\"unlock\",\"adTypeId\":4}]}]";
        server.switches = "[{\"channel\":3,\"adTypeId\":4,\"open\":true}]";
        ServerClient.setHost(server.baseUrl());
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

    /** The SDK's AdMob video now loading for the unlock slot, or null. */
    private static Object admobVideo() {
        Object slots = ReflectionHelpers.getField(RewardAdManager.getInstance(), "slots");
        Object cache = ((android.util.SparseArray<?>) slots).get(AdConstants.slotIdFirst);
        Object loader = cache == null ? null : ReflectionHelpers.getField(cache, "loader");
        Object[] levels = loader == null ? null : ReflectionHelpers.getField(loader, "videoAds");
        return levels == null ? null : levels[0];
    }

    @Test
    public void theGalleryOpensOnceWhenTheVideoClosesAfterTheReward() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        await(() -> "1".equals(AdPrefs.getConfigVersion(home)));
        AdController controller = AdController.getInstance();
        controller.init(home, new Handler(Looper.getMainLooper()));
        AtomicInteger galleryOpened = new AtomicInteger();
        controller.showUnlockVideoAdWithDialog(galleryOpened::incrementAndGet, null);
        await(() -> admobVideo() != null);
        Object video = admobVideo();

        ReflectionHelpers.<RewardedAdLoadCallback>getField(video, "loadCallback").onRewardedAdLoaded();
        assertTrue(controller.interstitialDisplayed);
        assertEquals(0, galleryOpened.get());

        RewardedAdCallback shown = ReflectionHelpers.getField(video, "rewardCallback");
        shown.onUserEarnedReward(new RewardItem() {
            @Override public String getType() { return "unlock"; }
            @Override public int getAmount() { return 1; }
        });
        shown.onRewardedAdClosed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, galleryOpened.get());
    }
}
