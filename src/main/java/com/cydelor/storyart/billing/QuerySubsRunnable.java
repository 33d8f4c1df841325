/*
 * Fetches owned subscription purchases from the manager's BillingClient and gives the result to
 * each registered BillingListener through onPurchasesQueried, where success means the response
 * code was OK. querySubs starts it only while the manager is connected. Because the query is
 * synchronous, it runs through ThreadHelper rather than on the caller's thread.
 */
package com.cydelor.storyart.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cydelor.common.utils.LogUtil;

class QuerySubsRunnable implements Runnable {

    final GooglePayManager manager;

    QuerySubsRunnable(GooglePayManager payManager) {
        this.manager = payManager;
    }

    @Override
    public void run() {
        com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadStart();
        Purchase.PurchasesResult queryPurchases =
                manager.billingClient.queryPurchases(BillingClient.SkuType.SUBS);

        LogUtil.info(GooglePayManager.TAG, "query subs order");

        for (GooglePayManager.BillingListener listener : manager.listeners) {
            // A null result skips every listener, so none is told anything.
            if (listener == null || queryPurchases == null) {
                continue;
            }

            listener.onPurchasesQueried(queryPurchases.getResponseCode() ==
                            BillingClient.BillingResponseCode.OK,
                    queryPurchases, BillingClient.SkuType.SUBS);
        }
        com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
