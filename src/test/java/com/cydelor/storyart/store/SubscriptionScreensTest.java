package com.cydelor.storyart.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.setting.SettingsActivity;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import music.video.slideshow.maker.R;

import java.lang.reflect.Field;

/**
 * The subscription screens as the app starts them: a template page with no cached template hands
 * over to the local page, and settings send a non-VIP user who turns the watermark off to the
 * subscribe page, while the HD row stores its switch and the version row shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withoutACachedTemplateTheLocalPageOpens() {
        Intent intent = new Intent(app, SubscribeActivity.class)
                .putExtra("subscribe_template_suggest", "c8f772ca-564d-4ec0-993d-0ab5751e27ed");
        SubscribeActivity page = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        assertEquals(LocalSubscribeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void settingsSendANonVipWatermarkOffToTheSubscribePage() {
        AppConfig.getInstance().context = app;
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SwitchButton watermark = settings.findViewById(R.id.watermark_switch);
        watermark.setChecked(true);
        shadowOf(app).clearNextStartedActivities();
        watermark.setChecked(false);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("a0d59cc5-d673-47cb-b406-ca5c1560abf9", next.getStringExtra("subscribe_template_suggest"));
    }

    @Test
    public void theHdRowFlipsAndStoresTheHdSwitch() throws Exception {
        AppConfig config = AppConfig.getInstance();
        config.context = app;
        // the shared config keeps the preferences of the first test's application: it reads this one's
        Field prefs = AppConfig.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(config, null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((SwitchButton) settings.findViewById(R.id.hd_switch)).isChecked());
        // the version row shows the manifest's version
        assertEquals(View.VISIBLE, settings.findViewById(R.id.set_app_version).getVisibility());

        settings.findViewById(R.id.rl_hd).performClick();

        // the preference write is queued
        for (int i = 0; i < 200 && config.isOpenHd(); i++) {
            Thread.sleep(25);
        }
        assertFalse(config.isOpenHd());
    }
}
