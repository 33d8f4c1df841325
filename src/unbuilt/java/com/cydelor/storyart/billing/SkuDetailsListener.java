package com.cydelor.storyart.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

class SkuDetailsListener implements SkuDetailsResponseListener {

    final GooglePayManager manager;

    final GooglePayManager.SkuDetailsCallback callback;

    SkuDetailsListener(GooglePayManager payManager, GooglePayManager.SkuDetailsCallback callback2) {
        this.manager = payManager;
        this.callback = callback2;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult,
                                     List<SkuDetails> list) {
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
