package com.cydelor.storyart.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.cydelor.ad.server.AdServerStub;
import com.cydelor.ad.server.ServerClient;
import com.cydelor.storyart.app.RealCountDownTimer;
import com.cydelor.storyart.push.country.PushRegistrar;
import com.cydelor.storyart.resource.ApiManager;
import com.cydelor.storyart.server.ApiHostStub;
import com.ixnodor.collector.CollectorStub;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.List;

/**
 * The host's part of a start: the stand-in servers run on loopback, the manifest's launcher
 * activity starts in the app's own MainApplication, the main looper runs until the app settles
 * (a video the screen plays runs to its end), each screen the app opens next is started in turn,
 * and a PNG of each screen goes to target/start. Run by StartCommand, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealCountDownTimer.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    private static ApiHostStub api;

    /** Before the application starts: its start asks the API host's country server for the code. */
    @BeforeClass
    public static void countryServer() throws IOException {
        api = new ApiHostStub();
        PushRegistrar.setBaseUrl(api.base() + "/");
    }

    @Test
    public void start() throws Exception {
        // The host's native graphics set up their class references on first use, and not safely from
        // two threads at once: home decodes on the main thread and on Glide's thread together. One
        // decode here, on the main thread before the first screen, sets them up first.
        BitmapFactory.decodeFile("src/main/assets/music/m0/thumb.png");
        CollectorStub collector = null;
        try {
            collector = new CollectorStub();
        } catch (BindException e) {
            // a collector already listens on the agent's fixed port (another run's)
        }
        AdServerStub ads = new AdServerStub();
        ApiManager.setHost(api.base());
        ServerClient.setHost(ads.baseUrl());
        File out = new File("target/start");
        out.mkdirs();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
            Intent next = launcher.setClassName(app, found.get(0).activityInfo.name);
            for (int screen = 1; next != null && screen <= 5; screen++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(type, next).setup().get();
                settle(activity.getWindow().getDecorView());
                save(activity, new File(out, screen + "-" + type.getSimpleName() + ".png"));
                System.out.println("start: reached " + type.getName());
                next = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            api.stop();
            ads.stop();
            if (collector != null) {
                collector.stop();
            }
        }
    }

    /** Runs the looper and lets the servers answer; a video on the screen plays to its end. */
    private static void settle(View root) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        finishVideos(root);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    private static void finishVideos(View view) {
        if (view instanceof VideoView && shadowOf((VideoView) view).getOnCompletionListener() != null) {
            shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                finishVideos(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }
}
