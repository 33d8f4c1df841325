package com.cydelor.storyart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cydelor.storyart.prefs.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import music.video.slideshow.maker.R;

/** The guide steps through its three pages with the next button, then opens home once. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void lastPageOpensHome() {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        View next = activity.findViewById(R.id.guide_next);
        CustomViewPager pager = activity.findViewById(R.id.view_pager_guide);
        for (int page = 1; page <= 2; page++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
            assertTrue(activity.videoViews.get(page + 1).isPlaying());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        next.performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppConfig.getInstance().getBoolean("isFirstUse"));
    }
}
