package com.cydelor.storyart.billing;

import com.android.billingclient.api.Purchase;

/**
 * Hands the billing results of {@link GooglePayManager#syncPurchases} to a
 * {@link GooglePayManager.PurchaseListener}. The sync is finished once the connection failed, or
 * once both the subs and the inapp orders were queried.
 */
class PurchaseSyncListener implements GooglePayManager.BillingListener {

    final GooglePayManager.PurchaseListener listener;

    private int queriedCount = 0;
    private boolean queriedOk = true;

    PurchaseSyncListener(GooglePayManager.PurchaseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onInitFinished(boolean result) {
        if (!result && listener != null) {
            listener.onSyncFinished(false);
        }
    }

    @Override
    public void onPurchaseFinished(boolean success, int code, Purchase purchase, String msg) {
        if (listener != null) {
            listener.onPurchaseUpdated(success, code, purchase, msg);
        }
    }

    @Override
    public void onPurchasesQueried(boolean result, Purchase.PurchasesResult purchasesResult, String productType) {
        if (listener == null) {
            return;
        }
        listener.onPurchaseResult(result, purchasesResult, productType);
        boolean finished;
        boolean ok;
        synchronized (this) {
            queriedCount++;
            queriedOk = queriedOk && result;
            finished = queriedCount == 2;
            ok = queriedOk;
            if (finished) {
                queriedCount = 0;
                queriedOk = true;
            }
        }
        if (finished) {
            listener.onSyncFinished(ok);
        }
    }
}
