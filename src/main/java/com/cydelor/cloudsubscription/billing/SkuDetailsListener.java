/*
 * Adapts the Play Billing SKU details reply for BillingManager.querySkuDetails to the caller's
 * SkuDetailsCallback. An OK response passes the returned list through, any other code passes null,
 * and a null callback drops the reply.
 */
package com.cydelor.cloudsubscription.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class SkuDetailsListener implements SkuDetailsResponseListener {
    final BillingManager manager;
    final BillingManager.SkuDetailsCallback callback;

    SkuDetailsListener(BillingManager manager, BillingManager.SkuDetailsCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        // An OK reply's list is handed on exactly as received, whether it is null or empty.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (callback != null) {
                callback.onSkuDetails(list);
            }
        } else {
            if (callback != null) {
                callback.onSkuDetails(null);
            }
        }
    }
}
