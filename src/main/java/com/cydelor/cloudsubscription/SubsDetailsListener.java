/*
 * Receives the product details returned for the subscription sku query started by SkuQueryTask. It
 * appends them to the client's shared list and records whether subscription details are ready.
 */
package com.cydelor.cloudsubscription;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.cydelor.cloudsubscription.billing.BillingManager;
import com.cydelor.common.utils.CollectionUtils;

import java.util.List;

class SubsDetailsListener implements BillingManager.SkuDetailsCallback {
    final SkuQueryTask task;

    SubsDetailsListener(SkuQueryTask task) {
        this.task = task;
    }

    @Override
    public void onSkuDetails(List<SkuDetails> subsDetailsList) {
        Log.d("SubscribeClient", "subsDetailsList " + subsDetailsList);
        // The readiness flag is set only here. An empty or null result clears it, so the next
        // launchPurchase re-runs the query instead of buying.
        if (!CollectionUtils.isEmpty(subsDetailsList)) {
            task.client.skuDetails.addAll(subsDetailsList);
            // Set to true before the listener is notified, so a purchase made from inside
            // onSkuDetailsLoaded passes the readiness check.
            task.client.skuDetailsLoaded = true;
            if(task.client.listener != null) {
                task.client.listener.onSkuDetailsLoaded(task.client.skuDetails);
            }
        } else {
            task.client.skuDetailsLoaded = false;
        }
    }
}
