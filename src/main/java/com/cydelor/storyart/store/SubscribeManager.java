package com.cydelor.storyart.store;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.cydelor.storyart.billing.GooglePayManager;

public class SubscribeManager {
    private static volatile SubscribeManager instance;

    private SubscribeManager() {
    }

    public static SubscribeManager getInstance() {
        if (instance == null) {
            synchronized (SubscribeManager.class) {
                if (instance == null) {
                    instance = new SubscribeManager();
                }
            }
        }

        return instance;
    }

    public void syncSubscribeInfo(Context context) {
        Log.d("SubscribeManager", "syncSubscribeInfo");
        GooglePayManager.getInstance().syncPurchases(context, new PurchaseCallback(this));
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
                    if (!purchase.getSkus().get(0).equals("1000d") && !purchase.getSkus().get(0).equals("weekly_preimium") && !purchase.getSkus().get(0).equals("weekly_premium") && !purchase.getSkus().get(0).equals("beat_lifetime") && !purchase.getSkus().get(0).equals("beat_annual_sale_off") && !purchase.getSkus().get(0).equals("anually_3_days_free") && !purchase.getSkus().get(0).equals("annually_preimium") && !purchase.getSkus().get(0).equals("annually_premium")) {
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
        // Disconnects the GooglePayManager returned by getInstance(), not a connection private to
        // this manager.
        GooglePayManager.getInstance().disconnect();
    }
}
