/*
 * Receives the result of the acknowledge request sent by GooglePayManager.consumePurchase and only
 * logs its response code and debug message; no manager state changes.
 */
package com.cydelor.storyart.billing;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.cydelor.common.utils.LogUtil;

class AcknowledgeListener implements AcknowledgePurchaseResponseListener {

    final GooglePayManager manager;

    AcknowledgeListener(GooglePayManager payManager) {
        this.manager = payManager;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        LogUtil.info(GooglePayManager.TAG,
                "acknowledge product result " +
                        " code : " + billingResult.getResponseCode()
                        + " msg : " + billingResult.getDebugMessage());
    }
}
