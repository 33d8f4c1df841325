/*
 * Runs on a ThreadUtils worker, started from SubscribeClientImpl.querySkuDetails. It asks
 * BillingManager for subscription and in-app details from the client's two sku lists. It gives
 * each query its own listener, and both listeners append to the same client list.
 */
package com.cydelor.cloudsubscription;

import com.android.billingclient.api.BillingClient;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.cloudsubscription.billing.BillingManager;

class SkuQueryTask implements Runnable {
    final SubscribeClientImpl client;

    SkuQueryTask(SubscribeClientImpl client) {
        this.client = client;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // Each list is checked on its own. When a list is null its query is skipped, so no
        // callback comes for that type.
        if (client.subsSkus != null) {
            BillingManager.getInstance().querySkuDetails(client.subsSkus, BillingClient.SkuType.SUBS,
                    new SubsDetailsListener(this));
        }
        if (client.inAppSkus != null) {
            BillingManager.getInstance().querySkuDetails(client.inAppSkus, BillingClient.SkuType.INAPP,
                    new InAppDetailsListener(this));
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
