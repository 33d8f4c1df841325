package com.ixnodor.agent.app;

import static com.ixnodor.agent.app.AgentTestSupport.collector;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Once the collector says the licence has expired, nothing more is collected or sent. */
@RunWith(RobolectricTestRunner.class)
public class AgentExpiryTest {

    @BeforeClass
    public static void startCollector() throws Exception {
        AgentTestSupport.startCollector("{\"isOpenInteractive\":true,\"isExpired\":true}");
    }

    @Test
    public void expiredLicenceStopsCollection() throws Exception {
        AgentTestSupport.start(() -> MobileDispatcher.mServerConfig.isExpired);
        JSONObjectInjector.JSONObjectInjector("a", "b");
        Thread.sleep(4000);
        assertEquals(0, MobileDispatcher.db.getEventsCount());
        assertTrue(collector.uploads.isEmpty());
    }
}
