package com.ixnodor.agent.app;

import static com.ixnodor.agent.app.AgentTestSupport.await;
import static com.ixnodor.agent.app.AgentTestSupport.collector;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stored events go to the collector in the send that follows init. */
@RunWith(RobolectricTestRunner.class)
public class AgentUploadTest {

    @Test
    public void storedEventsReachTheCollector() throws Exception {
        AgentTestSupport.start("{\"isOpenInteractive\":true}", () -> MobileDispatcher.mServerConfig.isOpenInteractive);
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
