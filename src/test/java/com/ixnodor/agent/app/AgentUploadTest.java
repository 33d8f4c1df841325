package com.ixnodor.agent.app;

import static com.ixnodor.agent.app.AgentTestSupport.await;
import static com.ixnodor.agent.app.AgentTestSupport.collector;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Stored events go to the collector in the send that follows init. */
// A bare application: the program's own start stores thread traces that would race with the
// rows counted here.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgentUploadTest {

    @BeforeClass
    public static void startCollector() throws Exception {
        AgentTestSupport.startCollector("{\"isOpenInteractive\":true}");
    }

    @Test
    public void storedEventsReachTheCollector() throws Exception {
        AgentTestSupport.start(() -> MobileDispatcher.mServerConfig.isOpenInteractive);
        JSONObjectInjector.JSONObjectInjector("a", "b");

        await(() -> !collector.uploads.isEmpty());
        String upload = collector.uploads.get(0);
        assertTrue(upload, upload.startsWith("type=android&version=v2&rumData="));
        JSONObject rumData = new JSONObject(upload.substring(upload.indexOf("rumData=") + 8));
        assertEquals("slideshow-local", rumData.getString("app_key"));
        assertEquals("org.json.JSONObject",
                rumData.getJSONArray("nest_interactive").getJSONObject(0).getString("className"));
        await(() -> MobileDispatcher.db.getEventsCount() == 0);
    }
}
