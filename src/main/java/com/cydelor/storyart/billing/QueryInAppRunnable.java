/*
 * Fetches owned in-app purchases from the manager's BillingClient and gives the result to each
 * registered BillingListener through onPurchasesQueried, where success means the response code was
 * OK. queryInApp starts it only while the manager is connected. Because the query is synchronous,
 * it runs through ThreadHelper rather than on the caller's thread.
 */
package com.cydelor.storyart.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.cydelor.common.utils.LogUtil;

class QueryInAppRunnable implements Runnable {

    final GooglePayManager manager;

    QueryInAppRunnable(GooglePayManager payManager) {
        this.manager = payManager;
    }

    @Override
    public void run() {
        com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadStart();
        Purchase.PurchasesResult queryInAppPurchases =
                manager.billingClient.queryPurchases(BillingClient.SkuType.INAPP);

        LogUtil.info(GooglePayManager.TAG, "query inAPP order");

        for (GooglePayManager.BillingListener listener : manager.listeners) {
            // A null result skips every listener, so none is told anything.
            if (listener == null || queryInAppPurchases == null) {
                continue;
            }
            listener.onPurchasesQueried(queryInAppPurchases.getResponseCode() ==
                            BillingClient.BillingResponseCode.OK,
                    queryInAppPurchases, BillingClient.SkuType.INAPP);
        }

        com.ixnodor.agent.app.mobile.events.MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
