/*
 * Receives the result of the consume request sent by GooglePayManager.consumePurchase and only
 * logs its response code and debug message; the second argument is not read.
 */
package com.cydelor.storyart.billing;

import com.android.billingclient.api.BillingResult;
import com.cydelor.common.utils.LogUtil;

class ConsumeListener implements com.android.billingclient.api.ConsumeResponseListener {

    final GooglePayManager manager;

    ConsumeListener(GooglePayManager payManager) {
        this.manager = payManager;
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {
        LogUtil.info(GooglePayManager.TAG,
                "consume product result " +
                        " code : " + billingResult.getResponseCode()
                        + " msg : " + billingResult.getDebugMessage());
    }
}
