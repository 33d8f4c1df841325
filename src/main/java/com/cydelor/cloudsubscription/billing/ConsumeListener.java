/*
 * Receives the Play Billing reply to the consume request sent by
 * BillingManager.consumeAndAcknowledge and only logs its response code and debug message; no
 * PurchaseCallback is told the outcome.
 */
package com.cydelor.cloudsubscription.billing;

import android.util.Log;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

class ConsumeListener implements ConsumeResponseListener {
    final BillingManager manager;

    ConsumeListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {
        Log.d("GooglePay", "consume product result " + " code : " + billingResult.getResponseCode() + " msg : " + billingResult.getDebugMessage());
    }
}
