/*
 * Handles the outcome of BillingManager.connect. On setup success it marks the manager connected,
 * resets retryCount and starts both order syncs. On a failed setup or a disconnect it marks the
 * manager disconnected and reconnects while retryCount is below 3. In every case each registered
 * callback then hears the connection state.
 */
package com.cydelor.cloudsubscription.billing;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

class BillingConnectionListener implements BillingClientStateListener {
    final BillingManager manager;

    BillingConnectionListener(BillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onBillingServiceDisconnected() {
        manager.connected = false;
        Log.d("GooglePay", "init Google pay : fail");
        // retryCount is shared with onBillingSetupFinished and reset only by success or init, so
        // at most three reconnects follow in a row; listeners still hear false even when a retry
        // has just started.
        if (manager.retryCount < 3) {
            manager.retryCount++;
            manager.connect();
        }
        for (BillingManager.PurchaseCallback callback : manager.listeners) {
            callback.onConnectionChanged(manager.connected);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d("GooglePay", "init Google pay : success");
            manager.connected = true;
            manager.retryCount = 0;
            // Placed after connected is set to true, because both syncs return early unless
            // isReady.
            manager.syncSubsOrders();
            manager.syncInAppOrders();
        } else {
            Log.d("GooglePay", "init Google pay : no success");
            manager.connected = false;
            if (manager.retryCount < 3) {
                manager.retryCount++;
                manager.connect();
            }
        }
        for (BillingManager.PurchaseCallback callback : manager.listeners) {
            callback.onConnectionChanged(manager.connected);
        }
    }

}
