package com.ixnodor.agent.app;

import static com.ixnodor.agent.app.AgentTestSupport.await;
import static com.ixnodor.agent.app.AgentTestSupport.collector;
import static com.ixnodor.agent.app.AgentTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ixnodor.agent.app.callback.IxnodorActivityLifecycleCallbacks;
import com.ixnodor.agent.app.conf.ConfManager;
import com.ixnodor.agent.app.mobile.db.MEvent;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.BitmapInjector;
import com.ixnodor.agent.app.mobile.g2.HttpInjector;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;
import com.ixnodor.agent.app.util.IxnodorTimer;
import com.ixnodor.collector.CollectorStub;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Init against the collector, then HTTP, JSON and bitmap timings land in the agent's store. */
@RunWith(RobolectricTestRunner.class)
public class AgentCollectTest {

    @BeforeClass
    public static void startCollector() throws Exception {
        AgentTestSupport.startCollector("{\"isOpenInteractive\":true,\"submitInterval\":3600}");
    }

    @Before
    public void start() throws Exception {
        AgentTestSupport.start(() -> MobileDispatcher.mServerConfig.isOpenInteractive);
    }

    @Test
    public void initReadsTheAssetAndAsksTheCollectorForItsConfig() throws Exception {
        assertTrue(MobileDispatcher.isInitFinished());
        assertEquals("http://127.0.0.1:" + CollectorStub.PORT + "/upload", ConfManager.mappInfo.dataURL);
        JSONObject request = new JSONObject(collector.configRequests.get(0));
        assertEquals("slideshow-local", request.getString("appKey"));
        assertEquals(3600, MobileDispatcher.mServerConfig.submitInterval.get());
        await(IxnodorTimer::isSynced);
    }

    @Test
    public void tracedHttpRequestIsStored() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) HttpInjector.openConnection(
                new URL("http://127.0.0.1:" + CollectorStub.PORT + "/time"));
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            in.readAllBytes();
        }
        await(() -> !stored("requests").isEmpty());
        JSONObject request = new JSONObject(stored("requests").get(0).getEvent());
        assertEquals("http://127.0.0.1:" + CollectorStub.PORT + "/time", request.getString("url"));
        assertEquals("GET", request.getString("httpMethod"));
        assertEquals(0, request.getInt("is_error"));

        // a fixed length set on the traced connection holds the real one: it refuses a fourth byte
        HttpURLConnection post = (HttpURLConnection) HttpInjector.openConnection(
                new URL("http://127.0.0.1:" + CollectorStub.PORT + "/time"));
        post.setDoOutput(true);
        post.setFixedLengthStreamingMode(3L);
        OutputStream out = post.getOutputStream();
        assertThrows(IOException.class, () -> out.write(new byte[4]));
        post.disconnect();
    }

    @Test
    public void jsonAndBitmapTimingsAreStored() throws Exception {
        byte[] png = TraceBeforeInitTest.png();
        // the program's start stores thread traces beside them, and its own agent start may still
        // be applying a config answer: each round parses and decodes again until both are stored
        await(() -> {
            JSONObjectInjector.JSONObjectInjector("a", "b");
            BitmapInjector.decodeByteArray(png, 0, png.length, "Gallery", "thumb");
            return timings().contains("org.json.JSONObject json;") && timings().contains("Gallery image;");
        });
    }

    private static String timings() {
        StringBuilder classes = new StringBuilder();
        try {
            for (MEvent event : stored("nest_interactive")) {
                JSONObject timing = new JSONObject(event.getEvent());
                classes.append(timing.getString("className")).append(' ').append(timing.getString("eventType")).append(';');
            }
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return classes.toString();
    }

    @Test
    public void threadTracesAndActivityLifecycleAreStored() throws Exception {
        MobileDispatcher.IxnodorThreadStart();
        MobileDispatcher.IxnodorThreadEnd("com.example.Worker", "run");
        await(AgentCollectTest::hasTrace);

        // the woven calls an activity makes around onCreate and onStart
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        MobileDispatcher.enterActivityLifeCycleMethod(activity, "onCreate");
        MobileDispatcher.insertActivityLifeCycleMethod(activity, false, "onCreate");
        MobileDispatcher.enterActivityLifeCycleMethod(activity, "onStart");
        MobileDispatcher.insertActivityLifeCycleMethod(activity, false, "onStart");
        await(() -> !stored("nest_view_tracking").isEmpty());
        JSONObject view = new JSONObject(stored("nest_view_tracking").get(0).getEvent());
        assertEquals("android.app.Activity", view.getString("view_class"));
    }

    @Test
    public void theSessionEndIsStoredWhenTheLastActivityStops() throws Exception {
        // the agent starts once per test run, so activities of earlier tests are still in its session
        MobileDispatcher.sessionObserver.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        IxnodorActivityLifecycleCallbacks lifecycle = new IxnodorActivityLifecycleCallbacks();
        lifecycle.onActivityStarted(activity);
        String session = MobileDispatcher.sessionObserver.getSessionId();
        lifecycle.onActivityStopped(activity);
        await(() -> sessionEnd(session) != null);
        JSONObject end = sessionEnd(session);
        assertTrue(end.getLong("startMilli") <= end.getLong("endMilli"));
    }

    private static JSONObject sessionEnd(String session) {
        for (MEvent event : stored("nest_sessions")) {
            try {
                JSONObject record = new JSONObject(event.getEvent());
                if (record.getLong("endMilli") > 0 && session.equals(record.getString("session_id"))) {
                    return record;
                }
            } catch (org.json.JSONException e) {
                throw new AssertionError(e);
            }
        }
        return null;
    }

    private static boolean hasTrace() {
        for (MEvent event : stored("nest_interactive")) {
            if (event.getEvent().contains("com.example.Worker")) {
                return true;
            }
        }
        return false;
    }
}
