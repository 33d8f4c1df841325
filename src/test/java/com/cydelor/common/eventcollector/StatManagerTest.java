package com.cydelor.common.eventcollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

/**
 * Dispatch through the Firebase backend (a stand-in that logs); the Flurry and Facebook SDKs are
 * left off here, since they reach for their servers when they start.
 */
// A bare application: MainApplication would start all three backends before the flags are tried.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatManagerTest {

    @Test
    public void eventsReachTheBackendsTheFlagsName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StatManager.init(app, true, false, false);
        long end = System.currentTimeMillis() + 10_000;
        while (StatManager.statFireBase == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }

        StatManager.onEvent(app, "home_slide_option", Collections.singletonMap("slot", "3"));
        StatManager.onEvent(app, "local_only", false, false, true, true);

        List<String> firebase = messages("FirebaseAnalytics").stream()
                .filter(msg -> msg.startsWith("logEvent")).toList();
        assertEquals(1, firebase.size());
        assertTrue(firebase.get(0), firebase.get(0).startsWith("logEvent home_slide_option"));
        assertTrue(firebase.get(0), firebase.get(0).contains("slot=3"));
        assertTrue(messages("StatOnEvent").toString().contains("\"EventId\":\"local_only\""));
    }

    private static List<String> messages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
    }
}
