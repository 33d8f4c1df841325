/*
 * Network task whose callbacks only log the result of an ad stats submission, as an error with the
 * failure code or as a debug line with the returned code.
 */
package com.applovin.impl.sdk.adstats;

import com.applovin.impl.sdk.Sdk;
import com.applovin.impl.sdk.network.NetworkRequestService;
import com.applovin.impl.sdk.task.NetworkTask;

class AdStatsSubmitCallback
    extends NetworkTask<Object>
{

    /**
     * Held only to reach the manager's logger in both callbacks.
     */
    final AdEventStatsManager manager;

    AdStatsSubmitCallback(AdEventStatsManager adeventstatsmanager, NetworkRequestService networkrequestservice, Sdk sdk)
    {
        super(networkrequestservice, sdk);
        manager = adeventstatsmanager;
    }

    @Override
    public void onSubmitFailed(int i)
    {
        manager.logger.error("AdEventStatsManager", "Failed to submitted ad stats: " + i);
    }

    @Override
    public void onSubmitted(Object obj, int i)
    {
        manager.logger.debug("AdEventStatsManager", "Ad stats submitted: " + i);
    }
}
