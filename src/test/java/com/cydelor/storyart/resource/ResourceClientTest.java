package com.cydelor.storyart.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cydelor.storyart.app.MvNetWorkImp;
import com.cydelor.storyart.network.DownloadListener;
import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.server.ApiHostStub;
import com.sun.net.httpserver.HttpExchange;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's resource client against the API host stand-in on loopback: the resource level is asked
 * for and kept, and a template archive (the server's own package too) is downloaded and unpacked
 * into its folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceClientTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiHostStub server;
    private String base;
    private byte[] archive;
    private final List<String> events = new ArrayList<>();

    @Before
    public void serve() throws Exception {
        server = new ApiHostStub();
        server.http().createContext("/templates/", exchange -> reply(exchange, archive));
        base = server.base();
        ApiManager.setHost(base);
        AppConfig.getInstance().context = context;
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void resourceLevelIsAskedForAndKept() throws Exception {
        AppConfig.getInstance().setResourceLevel("none");
        ApiManager.getInstance().requestResourceLevel(context);
        for (int i = 0; i < 100 && "none".equals(AppConfig.getInstance().getResourceLevel()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("_high", AppConfig.getInstance().getResourceLevel());
    }

    @Test
    public void templateArchiveIsDownloadedAndUnpacked() throws Exception {
        File source = new File(context.getCacheDir(), "t.7z");
        try (SevenZOutputFile out = new SevenZOutputFile(source)) {
            SevenZArchiveEntry entry = new SevenZArchiveEntry();
            entry.setName("theme/config.json");
            out.putArchiveEntry(entry);
            out.write("{\"layers\":2}".getBytes(StandardCharsets.UTF_8));
            out.closeArchiveEntry();
        }
        archive = Files.readAllBytes(source.toPath());
        File target = new File(context.getFilesDir(), "mv/7");

        download(target, base + "/templates/7.7z");
        assertEquals("finish " + target.getAbsolutePath(), events.get(events.size() - 1));
        assertEquals("{\"layers\":2}", new String(Files.readAllBytes(new File(target, "config.json").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(target.getParentFile(), "temp_7").exists());

        // A damaged archive fails and leaves no template folder behind.
        archive = "not an archive".getBytes(StandardCharsets.UTF_8);
        File broken = new File(context.getFilesDir(), "mv/8");
        download(broken, base + "/templates/8.7z");
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("failure"));
        assertFalse(broken.exists());

        // a package of the server's groups unpacks into the template's folder with its layout
        File template = new File(context.getFilesDir(), "mv/9");
        download(template, base + "/packages/9.7z");
        assertEquals("finish " + template.getAbsolutePath(), events.get(events.size() - 1));
        assertTrue(new File(template, "layout.json").isFile());
    }

    private void download(File target, String url) throws InterruptedException {
        events.clear();
        MvNetWorkImp.INSTANCE.download(null, url, target.getAbsolutePath(),
                archive.length, DownLoadType._7Z, new DownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onFinish(String file) {
                        events.add("finish " + file);
                    }

                    @Override
                    public void onFailure(String error) {
                        events.add("failure " + error);
                    }
                });
        for (int i = 0; i < 100 && events.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
