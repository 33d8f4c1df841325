package com.cydelor.storyart.store;

import com.android.billingclient.api.Purchase;
import com.cydelor.storyart.billing.GooglePayManager;
import com.cydelor.storyart.prefs.AppConfig;

class PurchaseCallback implements GooglePayManager.PurchaseListener {
    final SubscribeManager parent;

    PurchaseCallback(SubscribeManager parent) {
        this.parent = parent;
    }

    @Override
    public void onPurchaseResult(boolean success, Purchase.PurchasesResult oldPurchases, String oldProductType) {
        // A failed sync leaves every VIP flag unchanged.
        if (success) {
            Purchase purchase = this.parent.findPurchase(oldPurchases);
            if (purchase != null) {
                GooglePayManager.getInstance().recordPurchase(purchase);
            }

            // VIP ads follow whether any recognised purchased SKU exists. Only the flag for the
            // given product type is then updated.
            AppConfig.getInstance().setVipAds(purchase != null);
            if ("subs".equals(oldProductType)) {
                AppConfig.getInstance().setSubsVip(purchase != null);
            } else if ("inapp".equals(oldProductType)) {
                AppConfig.getInstance().setInappVip(purchase != null);
            }
        }

    }

    @Override
    public void onPurchaseUpdated(boolean success, int responseCode, Purchase purchase, String productType) {
        if (success && purchase != null) {
            int state = purchase.getPurchaseState();
            // 1 is Purchase.PurchaseState.PURCHASED. Pending or unspecified purchases change
            // nothing here.
            if (state == 1) {
                AppConfig.getInstance().setVipAds(purchase != null);
            }
        }

    }

    @Override
    public void onSyncFinished(boolean success) {
    }
}
