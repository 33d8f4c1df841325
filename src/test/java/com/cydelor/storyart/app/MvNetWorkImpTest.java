package com.cydelor.storyart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cydelor.storyart.network.DownloadListener;
import com.cydelor.storyart.resource.DownLoadType;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/**
 * The resource downloads that templates and music go through: downloads that overlap each keep
 * their own time limit. Its own class, as the first use of MvNetWorkImp fixes its host for the
 * rest of the run.
 */
@RunWith(RobolectricTestRunner.class)
public class MvNetWorkImpTest {

    @Test
    public void aDownloadThatEndsLeavesNoTimeoutToOneStillRunning() throws Exception {
        // two files download at once: the first takes 6 s, the second starts 4 s in and takes 28 s,
        // each within the 30 s that a download may take
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            int bytes = exchange.getRequestURI().getPath().endsWith("first") ? 24 : 112;
            exchange.sendResponseHeaders(200, bytes);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < bytes; i++) {
                    out.write(i);
                    out.flush();
                    Thread.sleep(250);
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        slow.start();
        String base = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "overlap");
        List<String> first = new CopyOnWriteArrayList<>();
        List<String> second = new CopyOnWriteArrayList<>();
        try {
            MvNetWorkImp.INSTANCE.download("first", base + "first", new File(dir, "first").getPath(), 24, DownLoadType.FILE, ends(first));
            // the answers come on the main looper, which runs while the test waits
            long secondStart = System.currentTimeMillis() + 4000;
            waitFor(() -> System.currentTimeMillis() >= secondStart);
            MvNetWorkImp.INSTANCE.download("second", base + "second", new File(dir, "second").getPath(), 112, DownLoadType.FILE, ends(second));
            waitFor(() -> !first.isEmpty());
            waitFor(() -> !second.isEmpty());
        } finally {
            slow.stop(0);
        }
        assertEquals(Arrays.asList("finish"), first);
        assertEquals(Arrays.asList("finish"), second);
    }

    /** A listener that records how the download ended. */
    private static DownloadListener ends(List<String> ends) {
        return new DownloadListener() {
            @Override public void onStart() { }
            @Override public void onProgress(int progress) { }
            @Override public void onFinish(String url) { ends.add("finish"); }
            @Override public void onFailure(String msg) { ends.add("failure " + msg); }
        };
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
