/*
 * Receives the product details returned for the in-app sku query started by SkuQueryTask. It
 * appends a non-empty result to the client's shared skuDetails list and passes the whole list to
 * the client's listener.
 */
package com.cydelor.cloudsubscription;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.cydelor.cloudsubscription.billing.BillingManager;
import com.cydelor.common.utils.CollectionUtils;

import java.util.List;

class InAppDetailsListener implements BillingManager.SkuDetailsCallback {
    final SkuQueryTask task;

    InAppDetailsListener(SkuQueryTask task) {
        this.task = task;
    }

    @Override
    public void onSkuDetails(List<SkuDetails> inAppDetailsList) {
        Log.d("SubscribeClient", "inAPPDetailsList " + inAppDetailsList);
        // An empty or null result is ignored. Unlike the subscription callback, this one never
        // sets skuDetailsLoaded, so only the subscription result controls launchPurchase's
        // readiness check.
        if (!CollectionUtils.isEmpty(inAppDetailsList)) {
            task.client.skuDetails.addAll(inAppDetailsList);
            if(task.client.listener != null) {
                task.client.listener.onSkuDetailsLoaded(task.client.skuDetails);
            }
        }
    }
}
