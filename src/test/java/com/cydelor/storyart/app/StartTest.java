package com.cydelor.storyart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydelor.storyart.app.mv.GalleryForMvActivity;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.common.net.StoragePaths;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.prefs.PrefsUtil;
import com.cydelor.storyart.config.ConfigPrefs;
import com.cydelor.storyart.config.DateHelper;
import com.cydelor.storyart.push.country.PushRegistrar;
import com.cydelor.storyart.resource.ApiManager;
import com.cydelor.storyart.server.ApiHostStub;
import com.cydelor.storyart.setting.SettingWebActivity;
import com.cydelor.storyart.store.SubscribeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import music.video.slideshow.maker.R;

/**
 * The start against the API host stand-in on loopback: the app's start asks a loopback country
 * server for the code, the splash asks for the groups and opens the home screen, which shows the
 * server's groups by name and templates with their thumbnails, switches groups, opens the gallery
 * for a free template, shows the error page while the server is down (retry asks again), the
 * disclaimer on the first launch only (its privacy link opens the web page), and the upgrade dialog
 * for a newer version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealCountDownTimer.class)
public class StartTest {

    private static ApiHostStub server;

    /** Before the first application starts: its start asks the country server for the code. */
    @BeforeClass
    public static void countryServer() throws Exception {
        server = new ApiHostStub();
        PushRegistrar.setBaseUrl(server.base() + "/");
    }
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppConfig config = AppConfig.getInstance();
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        ApiManager.setHost(server.base());
        server.setDown(false);
        server.setLatestVersionCode(0);
        config.context = app;
        // the shared config keeps the preferences of the first test's application: it reads this one's
        Field prefs = AppConfig.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(config, null);
    }

    @After
    public void finish() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private MainActivity home(boolean vip, boolean firstLaunch) throws InterruptedException {
        config.setVipAds(vip);
        config.setFirstEnterApp(firstLaunch);
        // the preference writes are queued
        await(() -> config.isVip() == vip && config.isFirstEnterApp() == firstLaunch);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        started.add(home);
        return home.get();
    }

    @Test
    public void splashOpensTheHomeScreenWithTheServersGroups() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, SplashActivity.class)).setup();
        started.add(splash);
        await(() -> splash.get().dataReady);
        VideoView video = splash.get().findViewById(R.id.splash_guide);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("data_ready", false));

        config.setVipAds(true);
        config.setFirstEnterApp(false);
        await(() -> config.isVip() && !config.isFirstEnterApp());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        started.add(controller);
        MainActivity home = controller.get();
        await(() -> home.mTemplates.size() == 4);
        RecyclerView groups = home.findViewById(R.id.rv_bg_directory);
        assertEquals(2, groups.getAdapter().getItemCount());
        assertEquals("Love", home.mTemplatesAdapter.getGroupName());
        assertEquals(2, home.mTemplatesAdapter.getItemCount());
        assertEquals(4, home.mPreviewAdapter.getCount());
        // the downloaded template's thumbnail is kept
        File thumbnail = new File(StoragePaths.getMvDir(app), "thumbnail/8.webp");
        await(thumbnail::exists);
        // the start's country request was answered (the date is stored with an answer only)
        await(() -> DateHelper.getToday().equals(ConfigPrefs.getInstance().getCountyCodeUpdateDate()));
    }

    @Test
    public void aSalePushOpensTheDiscountPageInsteadOfHome() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class).putExtra("google.message_id", "m1")
                        .putExtra("IAPsalePage", "offPage")).setup();
        started.add(splash);
        await(() -> splash.get().dataReady);
        VideoView video = splash.get().findViewById(R.id.splash_guide);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("open_discount_page", false));
        assertTrue(next.getBooleanExtra("discount_type_off_page", false));
    }

    @Test
    public void choosingAGroupShowsItsTemplates() throws Exception {
        MainActivity home = home(true, false);
        await(() -> home.mTemplates.size() == 4);
        RecyclerView groups = home.findViewById(R.id.rv_bg_directory);
        groups.measure(0, 0);
        groups.layout(0, 0, 1080, 100);
        TextView party = groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_group_name);
        assertEquals("Party", party.getText().toString());
        groups.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Party", home.mTemplatesAdapter.getGroupName());
        assertEquals("9", home.mTemplatesAdapter.getTemplate(0).getId());
    }

    @Test
    public void makeVideoOnAFreeTemplateOpensTheGalleryWithIt() throws Exception {
        MainActivity home = home(true, false);
        await(() -> home.mCurrentTemplate != null);
        home.findViewById(R.id.make_video).performClick();
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryForMvActivity.class.getName(), gallery.getComponent().getClassName());
        CateBean template = (CateBean) gallery.getSerializableExtra("key_mv_entry_info");
        assertEquals(7, template.getResId());
        // one photo or video slot: the layout's one media layer
        assertEquals(1, template.getResImageNum());
    }

    @Test
    public void withTheServerDownTheErrorPageShowsAndRetryAsksAgain() throws Exception {
        PrefsUtil.putPref(app, "sp_key_beat_mv_resource", "");
        server.setDown(true);
        MainActivity home = home(false, false);
        await(() -> home.mDialogManager.isNetworkErrorShowing());
        assertTrue(home.mTemplates.isEmpty());

        server.setDown(false);
        home.findViewById(R.id.retry_button_view).performClick();
        await(() -> home.mTemplates.size() == 4);
        await(() -> !home.mDialogManager.isNetworkErrorShowing());
    }

    @Test
    public void theDisclaimerShowsOnTheFirstLaunchOnly() throws Exception {
        home(false, true);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.disclaimer_dialog_confirm));
        // its privacy policy link opens the web page
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.disclaimer_message1);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingWebActivity.class.getName(), web.getComponent().getClassName());
        started.add(Robolectric.buildActivity(SettingWebActivity.class, web).setup());
        ShadowDialog.getLatestDialog().findViewById(R.id.disclaimer_dialog_confirm).performClick();
        await(() -> !config.isFirstEnterApp());

        ShadowDialog.reset();
        home(false, false);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNewerServerVersionShowsTheUpgradeDialogOnce() throws Exception {
        server.setLatestVersionCode(140);
        config.putAppInt(app, "reject_upgrade_count", 0);
        MainActivity first = home(true, false);
        await(() -> first.getSupportFragmentManager().findFragmentByTag("upgrade-version") != null);
        Fragment dialog = first.getSupportFragmentManager().findFragmentByTag("upgrade-version");
        dialog.getView().findViewById(R.id.tv_dialog_no).performClick();
        assertEquals(2, config.getAppInt(app, "reject_upgrade_count", 0));

        MainActivity second = home(true, false);
        await(() -> config.getAppInt(app, "reject_upgrade_count", 0) == 1);
        assertNull(second.getSupportFragmentManager().findFragmentByTag("upgrade-version"));
    }
}
