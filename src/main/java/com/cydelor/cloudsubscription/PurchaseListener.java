/*
 * Callbacks through which SubscribeClientImpl reports query results, purchases, loaded sku details
 * and numbered errors, from -1 for no network to -6 for a missing public key.
 */
package com.cydelor.cloudsubscription;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface PurchaseListener {

    void onPurchasesQueried(boolean isPremium, Purchase.PurchasesResult purchasesResult, String subMsg);

    void onPurchaseFinished(boolean isMember, Purchase purchase);

    void onSkuDetailsLoaded(List<SkuDetails> skuDetails);
    void onError(int code, String msg);

}
