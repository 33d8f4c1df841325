package com.cydelor.storyart.setting.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cydelor.storyart.prefs.AppConfig;
import com.cydelor.storyart.setting.feedback.server.FeedbackApi;
import com.cydelor.storyart.setting.feedback.server.FeedbackSender;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import music.video.slideshow.maker.R;

/** Feedback goes to the feedback server (a loopback stand-in here) as a multipart form. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackSenderTest {

    private final List<String> posts = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        FeedbackApi.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void feedbackIsPostedWithTheDeviceDetails() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_feedback);
        AppConfig.getInstance().context = activity.getApplicationContext();
        DeviceInfo info = new DeviceInfo(activity);
        // the address check lets an underscore through
        assertTrue(FeedbackActivity.isValidEmail("first_last@example.com"));
        info.setEmail("user@example.com");
        info.setDescription("Export stops at 80%");

        FeedbackSender.sendFeedback(activity, info);
        long end = System.currentTimeMillis() + 10_000;
        while (posts.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        assertEquals(1, posts.size());
        String post = posts.get(0);
        assertTrue(post, post.startsWith("POST /sweet/ncrnau/feedback?ifWise=true"));
        assertTrue(post, post.contains("name=\"email\"") && post.contains("user@example.com"));
        assertTrue(post, post.contains("Export stops at 80%"));
        assertTrue(post, post.contains("name=\"packageName\""));
        assertEquals("1.3.9", post.replaceAll("(?s).*name=\"currentAppVersion\".*?\r\n\r\n([^\r]*).*", "$1"));
    }
}
