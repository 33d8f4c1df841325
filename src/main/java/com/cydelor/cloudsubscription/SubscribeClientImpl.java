/*
 * Drives Google Play Billing through the BillingManager singleton. connect() checks the network
 * and the public key, then initialises billing with this object as the callback. A successful
 * onConnectionChanged starts the sku details query on a worker thread. purchase() first looks for
 * an owned item in the cached query results, then goes to launchPurchase, which checks readiness
 * and chooses SUBS or INAPP. Errors and results flow back through the one PurchaseListener.
 */
package com.cydelor.cloudsubscription;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cydelor.cloudsubscription.billing.BillingManager;
import com.cydelor.cloudsubscription.common.EncryptedAssetReader;
import com.cydelor.storyart.media.NetworkUtil;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.common.utils.StringUtils;
import com.cydelor.common.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SubscribeClientImpl extends SubscribeClient implements BillingManager.PurchaseCallback {
    private static final String TAG = "SubscribeClient";

    /**
     * Set only by connect(). launchPurchase reads it without a null check, so connect must run
     * first, as build() ensures.
     */
    private Activity activity;

    PurchaseListener listener;
    public ArrayList<String> subsSkus;
    public ArrayList<String> inAppSkus;

    /**
     * The last query result of each sku type, so that owned subscriptions and in-app items are
     * both known.
     */
    private final Map<String, Purchase.PurchasesResult> purchasesResults = new HashMap<>();
    /**
     * Shared by both detail listeners, which append to it from the query callbacks. It is cleared
     * at the start of each new query.
     */
    List<SkuDetails> skuDetails = new ArrayList<>();

    /**
     * Mirrors the last onConnectionChanged value. While it is false, launchPurchase reports -3.
     */
    private boolean initSuccess;
    boolean skuDetailsLoaded;

    public SubscribeClientImpl() {
    }

    /**
     * Clearing before the task starts keeps results from an earlier connection from being
     * duplicated when both listeners append again.
     */
    private void querySkuDetails() {
        skuDetails.clear();
        ThreadUtils.execute(new SkuQueryTask(this));
    }

    @Override
    public void destroy() {
        // Asks BillingManager to sync both order types. It does not remove this callback;
        // release() does that.
        BillingManager.getInstance().syncSubsOrders();
        BillingManager.getInstance().syncInAppOrders();
    }

    /**
     * A null argument leaves the current list in place instead of clearing it.
     */
    protected void setSubsSkus(ArrayList<String> inAppSkus) {
        if (inAppSkus != null) {
            this.subsSkus = inAppSkus;
        }
    }

    /**
     * Checks run in a fixed order: network (-1), billing connection (-3), details readiness, null
     * sku (-5), then lookup (-4). When details are not ready, a fresh query is started and the
     * call returns without buying, so the caller has to call purchase again once
     * onSkuDetailsLoaded fires.
     */
    private void launchPurchase(String orderId) {
        Log.d(TAG, "order: " + orderId);
        if (NetworkUtil.isNetworkConnected(activity.getApplicationContext())) {
            if (!initSuccess) {
                if (listener != null) {
                    listener.onError(-3, "billing is not connected.");
                }
                return;
            }
            // sku details are not ready yet, query them again
            if (!skuDetailsLoaded || CollectionUtils.isEmpty(skuDetails)) {
                querySkuDetails();
                return;
            }
            if (orderId == null) {
                if (listener != null) {
                    listener.onError(-5, "sku is null.");
                }
                return;
            }
            SkuDetails skuDetail = null;
            // Matching here ignores case, while purchase() matches owned items case-sensitively.
            // So "Gold" finds the details for "gold" here but does not match an owned "gold"
            // there.
            for (SkuDetails item : skuDetails) {
                if (item != null && (orderId.equalsIgnoreCase(item.getSku()))) {
                    skuDetail = item;
                    break;
                }
            }
            // The type is chosen by exact list membership, and subsSkus is checked first. A sku in
            // both lists is bought as SUBS; for example, "gold" in subsSkus with details found
            // leads to purchase(activity, SUBS, details).
            if (subsSkus != null && subsSkus.contains(orderId)) {
                if (skuDetail != null) {
                    BillingManager.getInstance().purchase(activity, BillingClient.SkuType.SUBS, skuDetail);
                } else if (listener != null) {
                    listener.onError(-4, "sku '" + orderId + "' is not found.");
                }
            } else if (inAppSkus != null && inAppSkus.contains(orderId)) {
                if (skuDetail != null) {
                    BillingManager.getInstance().purchase(activity, BillingClient.SkuType.INAPP, skuDetail);
                } else if (listener != null) {
                    listener.onError(-4, "sku '" + orderId + "' is not found.");
                }
            } else {
                if (listener != null) {
                    listener.onError(-4, "sku '" + orderId + "' is not found.");
                }
            }

        } else {
            // Without a network the message is the sku itself, not a text like connect's "network
            // error.".
            if (listener != null)
                listener.onError(-1, orderId);
        }
    }

    /**
     * As with setSubsSkus, null keeps the existing list.
     */
    protected void setInAppSkus(ArrayList<String> subsSkus) {
        if (subsSkus != null) {
            this.inAppSkus = subsSkus;
        }
    }

    protected void setListener2(PurchaseListener listener2) {
        listener = listener2;
    }

    /**
     * The asset key is only checked for emptiness here. Billing is initialised with the
     * application context, and the activity is kept for launching purchases.
     */
    protected void connect(Activity activity) {
        this.activity = activity;
        if (NetworkUtil.isNetworkConnected(activity.getApplicationContext())) {
            String publicKey = EncryptedAssetReader.readAsset(activity.getApplicationContext());
            if (StringUtils.isEmpty(publicKey)) {
                if (listener != null) {
                    listener.onError(-6, "public key is not found.");
                }
                return;
            }
            BillingManager.getInstance().init(activity.getApplicationContext(), this);
        } else if (listener != null) {
            listener.onError(-1, "network error.");
        }
    }

    /**
     * Only the first sku of each purchase is compared, so a purchase holding several skus matches
     * only on its first one.
     */
    @Override
    public void purchase(String sku) {
        // an already purchased sku is reported as finished without a new purchase
        for (Purchase.PurchasesResult purchasesResult : purchasesResults.values()) {
            if (purchasesResult == null || purchasesResult.getPurchasesList() == null) {
                continue;
            }
            for (Purchase item : purchasesResult.getPurchasesList()) {
                // Exact, case-sensitive match against the last onQueryResult of each type. Before
                // any query result arrives, every call goes to launchPurchase.
                if (item != null && item.getPurchaseState() == Purchase.PurchaseState.PURCHASED && item.getSkus().get(0).equals(sku)) {
                    Log.d(TAG, "purchase.hasPurchased ---> " + sku);
                    if (listener != null) {
                        listener.onPurchaseFinished(true, item);
                    }
                    return;
                }
            }
        }

        launchPurchase(sku);
    }

    @Override
    public void release() {
        // After this, BillingManager no longer delivers connection, query or purchase callbacks to
        // this client.
        BillingManager.getInstance().removeListener(this);
    }

    @Override
    public void onConnectionChanged(boolean success) {
        // Every successful reconnect re-runs the details query, which empties skuDetails until the
        // callbacks refill it.
        initSuccess = success;
        Log.d(TAG, "onInitFinished isInitSuccess: " + initSuccess);
        if (initSuccess) {
            querySkuDetails();
        } else {
            if (listener != null) {
                listener.onError(-2, "billing connect failed.");
            }
        }

    }

    @Override
    public void onQueryResult(boolean isSuccess, Purchase.PurchasesResult result, String msg) {
        // msg is used as the map key, so each distinct msg value keeps its own latest result for
        // purchase() to scan.
        Log.d(TAG, "onQueryInventoryFinished " + isSuccess);

        // The type's result is replaced even when isSuccess is false or result is null. purchase()
        // tolerates a null result.
        purchasesResults.put(msg, result);
        if (listener != null) {
            listener.onPurchasesQueried(isSuccess, result, msg);
        }
    }

    @Override
    public void onPurchaseResult(boolean isSuccess, int response, Purchase item, String msg) {
        Log.d(TAG, "onPurchaseFinished: success = " + isSuccess + ", purchase = " + item);
        if (listener != null) {
            listener.onPurchaseFinished(isSuccess, item);
        }
    }
}
