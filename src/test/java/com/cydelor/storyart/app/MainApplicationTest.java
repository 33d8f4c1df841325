package com.cydelor.storyart.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cydelor.storyart.analytics.EventCollector;
import com.cydelor.storyart.prefs.AppConfig;
import com.ixnodor.agent.app.AgentTestSupport;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The manifest's application class starts the program's parts. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @BeforeClass
    public static void startCollector() throws Exception {
        AgentTestSupport.startCollector("{\"submitInterval\":3600}");
    }

    @Test
    public void startsTheTrackerTheAgentAndAnalytics() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertTrue(AppConfig.getInstance().getFirstStartTime() <= System.currentTimeMillis());

        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(ActivityLifecycleTracker.isTopActivity("Activity"));
        assertTrue(ActivityLifecycleTracker.isAppInForeground());

        AgentTestSupport.await(() -> !AgentTestSupport.collector.configRequests.isEmpty() && MobileDispatcher.mServerConfig != null);
        assertEquals(3600, MobileDispatcher.mServerConfig.submitInterval.get());

        // The Firebase backend is set up on a worker thread: events before that reach no backend.
        AgentTestSupport.await(() -> {
            EventCollector.logEvent(RuntimeEnvironment.getApplication(), "app_started");
            return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                    .anyMatch(item -> item.msg.startsWith("logEvent app_started"));
        });
    }
}
