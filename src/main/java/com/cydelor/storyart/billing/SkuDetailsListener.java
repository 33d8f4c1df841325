/*
 * Delivers the result of an asynchronous sku details query to the caller's DetailsListener. The
 * callback gets the returned list when the response code is OK and null for any other code. With a
 * null callback the result is dropped, and callers treat null the same as the not-ready case in
 * queryDetails.
 */
package com.cydelor.storyart.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class SkuDetailsListener implements SkuDetailsResponseListener {

    final GooglePayManager manager;

    final GooglePayManager.DetailsListener callback;

    SkuDetailsListener(GooglePayManager payManager, GooglePayManager.DetailsListener callback2) {
        this.manager = payManager;
        this.callback = callback2;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult,
                                     List<SkuDetails> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (callback != null) {
                callback.onDetailsLoaded(list);
            }
        } else {
            if (callback != null) {
                callback.onDetailsLoaded(null);
            }
        }
    }
}
