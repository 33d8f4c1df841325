package com.cydelor.common.network.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final byte[] payload = new byte[64 * 1024];
    private HttpServer server;
    private String base;
    private String succeeded;
    private String failed;
    private long lastRead;
    private long lastTotal;

    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onSuccess(String url) {
            succeeded = url;
        }

        @Override
        public void onFailure(String url, int code, String msg) {
            failed = code + " " + msg;
        }
    };

    @Before
    public void serve() throws Exception {
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) i;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/res/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith("/pack.7z");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? payload.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (found) {
                    out.write(payload);
                }
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void downloadsIntoTheFolderWithProgress() throws Exception {
        File dir = tmp.newFolder("templates");
        DownloadManager.download(base + "pack.7z", dir.getPath() + "/", listener,
                (url, bytesRead, total) -> {
                    lastRead = bytesRead;
                    lastTotal = total;
                });
        await();

        assertNull(failed);
        assertEquals(base + "pack.7z", succeeded);
        assertArrayEquals(payload, Files.readAllBytes(new File(dir, "pack.7z").toPath()));
        assertEquals(payload.length, lastRead);
        assertEquals(payload.length, lastTotal);
    }

    @Test
    public void httpErrorsAndExistingFilesReachOnFailure() throws Exception {
        File dir = tmp.newFolder("templates");
        DownloadManager.download(base + "missing.7z", dir.getPath() + "/", listener);
        await();
        assertNull(succeeded);
        assertEquals(404, Integer.parseInt(failed.split(" ")[0]));
        assertFalse(new File(dir, "missing.7z").exists());

        failed = null;
        File existing = tmp.newFile("pack.7z");
        DownloadManager.download(base + "pack.7z", existing.getPath(), listener);
        assertEquals(101, Integer.parseInt(failed.split(" ")[0]));
    }

    private void await() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (succeeded == null && failed == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
