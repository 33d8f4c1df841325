package com.cydelor.storyart.store;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.cydelor.storyart.billing.BillingManager;

public class SubscribeManager {
    private static volatile SubscribeManager instance;

    private SubscribeManager() {
    }

    public static SubscribeManager getInstance() {
        if (instance == null) {
            synchronized (SubscribeManager.class) {
                instance = new SubscribeManager();
            }
        }

        return instance;
    }

    public void syncSubscribeInfo(Context context) {
        Log.d("SubscribeManager", "syncSubscribeInfo");
        BillingManager.getInstance().syncPurchases(context, new PurchaseCallback(this));
    }

    /**
     * Returns the last purchased entry whose SKU is in the list below. Returns null when the
     * result is null or nothing matches.
     */
    public Purchase findPurchase(Purchase.PurchasesResult purchases) {
        Purchase retPurchase = null;
        if (purchases != null) {
            for (Purchase purchase : purchases.getPurchasesList()) {
                if (purchase != null) {
                    // Both listed variants of the weekly and annual ids are accepted. Any SKU
                    // outside this list is skipped.
                    if (!purchase.getSku().equals("1000d") && !purchase.getSku().equals("weekly_preimium") && !purchase.getSku().equals("weekly_premium") && !purchase.getSku().equals("beat_lifetime") && !purchase.getSku().equals("beat_annual_sale_off") && !purchase.getSku().equals("anually_3_days_free") && !purchase.getSku().equals("annually_preimium") && !purchase.getSku().equals("annually_premium")) {
                        continue;
                    }

                    // Only the purchased state counts, and a later match overrides an earlier one.
                    if (purchase.getPurchaseState() == 1) {
                        retPurchase = purchase;
                    }
                }
            }
        }

        return retPurchase;
    }

    public void release() {
        // Disconnects the BillingManager returned by getInstance(), not a connection private to
        // this manager.
        BillingManager.getInstance().disconnect();
    }
}
