package com.cydelor.storyart.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Preference writes are queued on a background thread, so each read waits for its write. */
// A bare application: AppConfig keeps the prefs of the first application that MainApplication
// hands it, and Robolectric makes a new application for each test.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppConfigTest {

    @Test
    public void anyOfTheThreeVipFlagsMakesAVip() throws Exception {
        AppConfig config = AppConfig.getInstance();
        config.context = RuntimeEnvironment.getApplication();
        assertFalse(config.isVip());

        config.setSubsVip(true);
        await(config::isVip);
        config.setSubsVip(false);
        await(() -> !config.isVip());
        config.setVipAds(true);
        await(config::isVip);
    }

    @Test
    public void prefsRoundTripByType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtil.putPref(context, "music_favorite", "a,b");
        PrefsUtil.putPref(context, "share_count", 3);
        PrefsUtil.putPref(context, "first_start", 1700000000000L);
        await(() -> Long.valueOf(1700000000000L).equals(PrefsUtil.getPref(context, "first_start", 0L)));
        assertEquals("a,b", PrefsUtil.getPref(context, "music_favorite", ""));
        assertEquals(3, PrefsUtil.getPref(context, "share_count", 0));
        assertEquals(true, PrefsUtil.getPref(context, "missing", true));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
