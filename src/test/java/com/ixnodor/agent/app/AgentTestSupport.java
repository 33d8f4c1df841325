package com.ixnodor.agent.app;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ixnodor.agent.app.mobile.db.MEvent;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.ixnodor.collector.CollectorStub;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The agent starts with the program (MainApplication), against the stand-in collector. The agent keeps its
 * state in statics, so each test class runs in a JVM of its own (surefire reuseForks=false).
 */
public final class AgentTestSupport {

    public static CollectorStub collector;

    private AgentTestSupport() {
    }

    /**
     * Starts the collector with the given config answer; called before the class's tests, so that
     * it is up when MainApplication starts the agent.
     */
    public static void startCollector(String configAnswer) throws Exception {
        collector = new CollectorStub();
        collector.config = configAnswer;
    }

    /**
     * Waits until the agent has applied the collector's config. MainApplication has started it;
     * under a bare application the init here starts it as MainApplication does.
     */
    public static void start(BooleanSupplier configApplied) throws Exception {
        // Robolectric reports no free storage, which sends every event at once instead of storing it
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        MobileDispatcher.IxnodorInit(RuntimeEnvironment.getApplication());
        await(() -> MobileDispatcher.mServerConfig != null && configApplied.getAsBoolean());
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static List<MEvent> stored(String type) {
        return MobileDispatcher.db.getEventsByType(type);
    }
}
