/*
 * Reacts to the billing connection state for GooglePayManager. A successful setup marks the
 * manager connected and starts the subs and in-app order queries. A failed setup or a lost
 * connection marks it disconnected and starts a reconnect. At most three reconnects are made,
 * counted by retryCount, which init and restorePurchases reset to 0. Every outcome is reported to
 * each listener through onInitFinished.
 */
package com.cydelor.storyart.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.cydelor.common.utils.LogUtil;

class BillingStateListener implements BillingClientStateListener {

    final GooglePayManager manager;

    BillingStateListener(GooglePayManager payManager) {
        this.manager = payManager;
    }

    @Override
    public void onBillingServiceDisconnected() {
        manager.connected = false;
        Log.d(GooglePayManager.TAG, "init Google pay : fail");
        // With retryCount starting at 0, reconnects happen at counts 0, 1 and 2, so retrying stops
        // after the fourth failure in a row.
        if (manager.retryCount < 3) {
            manager.retryCount += 1;
            manager.startConnection();

        }
        // Listeners are told false here even when a reconnect has just been started.
        for (GooglePayManager.BillingListener listener : manager.listeners) {
            listener.onInitFinished(manager.connected);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode()
                ==
                BillingClient.BillingResponseCode.OK) {
            LogUtil.info(GooglePayManager.TAG, "init Google pay : success");
            manager.connected = true;

            // The BillingClient is ready. You can query purchases here.
            manager.querySubs();
            manager.queryInApp();
        } else {
            Log.d(GooglePayManager.TAG, "init Google pay : no success");
            manager.connected = false;

            if (manager.retryCount < 3) {
                manager.retryCount += 1;
                manager.startConnection();
            }
        }

        for (GooglePayManager.BillingListener listener : manager.listeners) {
            listener.onInitFinished(manager.connected);
        }
    }
}
