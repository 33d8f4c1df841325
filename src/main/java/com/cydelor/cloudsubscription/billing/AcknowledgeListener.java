/*
 * Receives the Play Billing reply to the acknowledge request sent by
 * BillingManager.consumeAndAcknowledge and only logs its response code and debug message, so
 * acknowledge results reach no PurchaseCallback.
 */
package com.cydelor.cloudsubscription.billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

class AcknowledgeListener implements AcknowledgePurchaseResponseListener {
    final BillingManager manager;

    AcknowledgeListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        Log.d("GooglePay", "acknowledge product result " + " code : " + billingResult.getResponseCode() + " msg : " + billingResult.getDebugMessage());
    }
}
