/*
 * Runnable that builds a set of serialized stat entries while holding the manager's lock, then
 * stores that set in the data store under the ad event stats key once the lock is released.
 * Dispatcher thread start and end markers bracket the run, and the end marker is also sent before
 * any throwable is rethrown.
 */
package com.applovin.impl.sdk.adstats;

import com.applovin.impl.sdk.Settings;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.HashSet;

class AdStatsFlushTask
    implements Runnable
{

    final AdEventStatsManager manager;

    AdStatsFlushTask(AdEventStatsManager adeventstatsmanager)
    {
        manager = adeventstatsmanager;
    }

    // Serializes every stat entry under the manager's lock and persists the result
    @Override
    public void run()
    {
        MobileDispatcher.IxnodorThreadStart();
        HashSet set;
        try
        {
            synchronized (manager.lock)
            {
                // Presized to the entry count, so five entries give an initial capacity of five.
                set = new HashSet(manager.stats.size());
                for (AdEventStatsManager.StatEntry statentry : manager.stats.values())
                {
                    try
                    {
                        set.add(statentry.serialize());
                    }
                    catch (OutOfMemoryError outofmemoryerror)
                    {
                        manager.logger.debug("AdEventStatsManager", "Failed to serialize " + statentry + " due to OOM error", outofmemoryerror);
                        // A failed entry is logged and the manager's clear is called, and the loop
                        // goes on without rethrowing.
                        manager.clear();
                    }
                }
            }
        }
        catch (Throwable throwable)
        {
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            throw throwable;
        }
        // The put runs outside the lock, so the stored set may lag behind later changes to the
        // stats.
        manager.dataStore.put(Settings.Key.AD_EVENT_STATS, set);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
