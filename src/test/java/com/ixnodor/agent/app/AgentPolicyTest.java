package com.ixnodor.agent.app;

import static com.ixnodor.agent.app.AgentTestSupport.await;
import static com.ixnodor.agent.app.AgentTestSupport.collector;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.agent.app.mobile.g2.JSONObjectInjector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The collector's policy flags gate what is collected and sent. */
// A bare application: the program's own start stores thread traces that would race with the
// rows counted here.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgentPolicyTest {

    @BeforeClass
    public static void startCollector() throws Exception {
        AgentTestSupport.startCollector("{\"isOpenInteractive\":true,\"isWifiSend\":true}");
    }

    @Test
    public void wifiOnlySendsFiveBatchesOffWifi() throws Exception {
        AgentTestSupport.start(() -> MobileDispatcher.mServerConfig.isWifiSend);
        for (int i = 0; i < 150; i++) {
            JSONObjectInjector.JSONObjectInjector("a", "b");
        }
        // Robolectric's network is mobile: 150 rows off WiFi give five 20-row packets, 50 rows stay
        await(() -> collector.uploads.size() == 5 && MobileDispatcher.db.getEventsCount() == 50);
        Thread.sleep(500);
        assertEquals(5, collector.uploads.size());
        assertEquals(50, MobileDispatcher.db.getEventsCount());
    }
}
