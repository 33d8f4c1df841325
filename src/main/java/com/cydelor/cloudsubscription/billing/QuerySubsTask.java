/*
 * On a ThreadHelper pool thread, queries the subscriptions the user owns with the synchronous
 * queryPurchases call. It reports the result to each registered callback through onQueryResult,
 * tagged SUBS, with success meaning an OK response code.
 */
package com.cydelor.cloudsubscription.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class QuerySubsTask implements Runnable {
    final BillingManager manager;

    QuerySubsTask(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // manager.client is read when the task runs, so a client rebuilt by a later init is the
        // one queried.
        Purchase.PurchasesResult result = manager.client.queryPurchases(BillingClient.SkuType.SUBS);
        Log.d("GooglePay", "query subs order");

        for (BillingManager.PurchaseCallback callback : manager.listeners) {
            if (callback == null || result == null) {
                continue;
            }
            callback.onQueryResult(result.getResponseCode() == BillingClient.BillingResponseCode.OK, result, BillingClient.SkuType.SUBS);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
