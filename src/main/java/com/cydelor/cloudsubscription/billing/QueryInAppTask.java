/*
 * On a ThreadHelper pool thread, queries the in-app purchases the user already owns through the
 * synchronous queryPurchases call. It passes the result to each registered callback through
 * onQueryResult, tagged INAPP, with success meaning an OK response code. MobileDispatcher start
 * and end calls bracket the work.
 */
package com.cydelor.cloudsubscription.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class QueryInAppTask implements Runnable {
    final BillingManager manager;

    QueryInAppTask(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        Purchase.PurchasesResult result = manager.client.queryPurchases(BillingClient.SkuType.INAPP);
        Log.d("GooglePay", "query inAPP order");

        for (BillingManager.PurchaseCallback callback : manager.listeners) {
            // A null result is delivered to no callback.
            if (callback == null || result == null) {
                continue;
            }
            callback.onQueryResult(result.getResponseCode() == BillingClient.BillingResponseCode.OK, result, BillingClient.SkuType.INAPP);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
