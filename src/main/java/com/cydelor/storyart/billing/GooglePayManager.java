/*
 * Wraps one Google Play BillingClient for the app as a lazily created singleton. init builds the
 * client and connects. BillingStateListener then sets connected and, on success, starts
 * QuerySubsRunnable and QueryInAppRunnable, which report owned orders to every BillingListener.
 * launchPurchase starts the purchase flow, and its results come back through onPurchasesUpdated,
 * which acknowledges and consumes new purchases and reports each one to the listeners. Until the
 * connection is ready, queries and details requests do nothing or report null.
 */
package com.cydelor.storyart.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.common.utils.JsonUtils;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.common.utils.StringUtils;
import com.cydelor.storyart.media.DesCipher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GooglePayManager implements PurchasesUpdatedListener {

    static final String TAG = "GooglePay";

    /**
     * Volatile, so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private volatile static GooglePayManager instance;
    /**
     * Set by launchPurchase and checked in onPurchasesUpdated. It starts as in-app.
     */
    public String productType = BillingClient.SkuType.INAPP;

    BillingClient billingClient;
    /**
     * True only between a successful setup and the next disconnect, failure or reset. Together
     * with a non-null client, it gates every query.
     */
    boolean connected;

    /**
     * Reconnects made since the last init or restorePurchases. BillingStateListener stops at 3.
     */
    int retryCount = 0;

    private WeakReference<Context> contextRef;
    /**
     * Created lazily by addListener and read by the query runnables run through ThreadHelper. The
     * list may hold the same listener more than once.
     */
    List<BillingListener> listeners;
    private String packageName;

    /**
     * pay result callback
     */
    public interface BillingListener {
        void onInitFinished(boolean result);

        /**
         * Called with the result of a purchase update.
         */
        void onPurchaseFinished(boolean success, int code, Purchase purchase, String msg);

        void onPurchasesQueried(boolean result, Purchase.PurchasesResult pricesResult, String s);
    }

    /**
     * Listener of {@link #syncPurchases}: the purchases already owned, purchase updates, and the
     * end of the sync.
     */
    public interface PurchaseListener {
        void onPurchaseResult(boolean success, Purchase.PurchasesResult purchases, String productType);

        void onPurchaseUpdated(boolean success, int responseCode, Purchase purchase, String productType);

        void onSyncFinished(boolean success);
    }

    public interface DetailsListener {
        void onDetailsLoaded(List<SkuDetails> list);
    }

    private GooglePayManager() {
    }

    /**
     * @return google pay manager instance
     */
    public static GooglePayManager getInstance() {
        if (instance == null) {
            synchronized (GooglePayManager.class) {
                if (instance == null) {
                    instance = new GooglePayManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> list) {
        LogUtil.debug(TAG, "onPurchasesUpdated");
        // A successful update reports one result per purchase. The result is success with code 0
        // when the purchase is purchased and productType is subs or in-app; anything else, pending
        // purchases included, is failure with -2. Example: two purchased items give two
        // onPurchaseFinished(true, 0, ...) calls.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                !CollectionUtils.isEmpty(list)) {
            for (Purchase purchase : list) {
                LogUtil.info(TAG, "google pay success : "
                        + purchase.getSkus() + " id :" + purchase.getOrderId());
                if (purchase != null) {
                    // Acknowledging and consuming start before the listeners are told, and their
                    // results are only logged.
                    handlePurchase(purchase);
                }

                boolean isSuccess = purchase != null &&
                        purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                if (isSuccess &&
                        (BillingClient.SkuType.SUBS.equals(productType) ||
                                BillingClient.SkuType.INAPP.equals(productType))) {
                    notifyListeners(true, 0, purchase, null);
                } else {
                    notifyListeners(false, -2, purchase, null);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

            LogUtil.info(TAG, "google pay fail : user cancel");
            // A cancellation carries no purchase and no message, only its response code.
            notifyListeners(false, BillingClient.BillingResponseCode.USER_CANCELED, null, null);
        } else {
            // Handle any other error codes.
            //when user pay is error
            LogUtil.info(TAG, "google pay fail : " + billingResult.getDebugMessage());
            notifyListeners(false, billingResult.getResponseCode(), null,
                    billingResult.getDebugMessage());
        }
    }

    private boolean isReady() {
        return connected && billingClient != null;
    }

    /**
     * Needs billingClient to have been built by init. Each call registers a new
     * BillingStateListener.
     */
    final void startConnection() {
        Log.e(TAG, "startConnection");
        billingClient.startConnection(new BillingStateListener(this));
    }

    /**
     * query old subs trade order , if successfully, will restore pay state.
     */
    public void querySubs() {
        if (!isReady()) {
            return;
        }

        LogUtil.info(TAG, "query and sync old order");
        // The query goes through ThreadHelper because BillingClient.queryPurchases is synchronous.
        // Results reach the listeners through onPurchasesQueried.
        ThreadHelper.execute(new QuerySubsRunnable(this));
    }

    /**
     * query old inapp trade order , if successfully, will restore pay state.
     */
    public void queryInApp() {
        if (!isReady()) {
            return;
        }

        LogUtil.info(TAG, "query and sync old order");
        ThreadHelper.execute(new QueryInAppRunnable(this));
    }

    /**
     * init google pay billing client and start the connection
     */
    public void init(Context context, BillingListener listener) {
        Log.e(TAG, "initBilling");

        // The listener is added before the key check, so it stays registered even when init
        // returns early, and every call adds it again.
        addListener(listener);
        // Only the application context is kept, and only when none is held yet.
        if (contextRef == null || contextRef.get() == null) {
            contextRef = new WeakReference<>(context.getApplicationContext());
        }

        if (packageName == null) {
            packageName = context.getPackageName();
        }

        // Without a value from DesCipher.readEncryptedAsset, this call builds no client and starts
        // no connection.
        String publicKey = DesCipher.readEncryptedAsset(context);
        if (StringUtils.isEmpty(publicKey)) {
            return;
        }

        // Pending purchases are enabled, and this manager receives every purchase update from the
        // new client.
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this).build();

        //reset for reconnect
        retryCount = 0;
        startConnection();
    }

    public void handlePurchase(Purchase purchase) {
        if (purchase == null) {
            return;
        }

        // Only a purchased order that is not yet acknowledged is passed on. A pending one, state
        // 2, is only logged, and other states are ignored.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            LogUtil.debug(TAG,
                    "handlePurchase acknowledge state is : " + purchase.isAcknowledged());
            if (!purchase.isAcknowledged()) {

                consumePurchase(purchase);
            }
        } else if (purchase != null && purchase.getPurchaseState() == 2) {
            LogUtil.debug(TAG,
                    "handlePurchase state is PENDING : " + purchase.isAcknowledged());
        }
    }

    public void consumePurchase(Purchase purchase) {
        LogUtil.info(GooglePayManager.TAG,
                "consume product : " + purchase.getSkus() + " id :" + purchase.getOrderId());

        LogUtil.info(GooglePayManager.TAG,
                "purchase status  : " + purchase.getPurchaseState() +
                        "  ( UNSPECIFIED_STATE = 0; PURCHASED = 1 ;PENDING = 2;) ");

        // The same token is used both to acknowledge and to consume the purchase. Both requests
        // are asynchronous, and their listeners only log the result.
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgeListener(this));

        //consume product
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        billingClient.consumeAsync(consumeParams, new ConsumeListener(this));
    }

    /**
     * Removes a single occurrence, so a listener that was added twice stays registered once more.
     */
    public void removeListener(BillingListener listener) {
        if (listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * query sku detail
     */
    public void queryDetails(ArrayList<String> skuList, String skuType,
                             DetailsListener callback) {
        // Callers get null both when not connected and, through SkuDetailsListener, when the query
        // fails, so null means no details in either case.
        if (!isReady()) {
            if (callback != null) {
                callback.onDetailsLoaded(null);
            }
            return;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(skuType);

        LogUtil.info(TAG, "query product" + JsonUtils.toJson(skuList));

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsListener(this, callback));
    }

    /**
     * connects (if needed) and reports the owned purchases and the purchase updates to the
     * listener
     */
    public void syncPurchases(Context context, PurchaseListener listener) {
        // Goes through init, so each call rebuilds the client, reconnects and adds another wrapped
        // listener.
        init(context, new PurchaseSyncListener(listener));
    }

    /**
     * query the owned subs and inapp orders again; results go to the listeners'
     * onPurchasesQueried
     */
    public void queryPurchases() {
        // Each query runs only when connected, so before setup completes this does nothing.
        querySubs();
        queryInApp();
    }

    /**
     * reconnect to the billing service when the connection was lost; a successful connection
     * queries the owned orders again
     */
    public void restorePurchases() {
        // Acts only when a client exists but is not connected. After disconnect the client is
        // null, so init has to be called again.
        if (billingClient == null || isReady()) {
            return;
        }
        retryCount = 0;
        startConnection();
    }

    /**
     * keep the given purchase with the {@link PurchaseRecorder}; it grants nothing by itself
     */
    public void recordPurchase(Purchase purchase) {
        PurchaseRecorder.getInstance().record(purchase);
    }

    /**
     * end the billing connection, reset the state and clear listeners
     */
    public void disconnect() {
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
        // The listeners are cleared as well, so any that should hear about the next connection
        // must be added again.
        reset();
    }

    /**
     * reset connection state and clear listeners
     */
    public void reset() {
        connected = false;
        if (listeners != null) {
            listeners.clear();
        }
    }

    public void addListener(BillingListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (listener != null) {
            listeners.add(listener);
        }
    }

    // notify the purchase result to all listeners
    private void notifyListeners(boolean success, int code, Purchase purchase, String msg) {
        if (listeners == null || listeners.isEmpty()) {
            return;
        }

        for (BillingListener listener : listeners) {
            listener.onPurchaseFinished(success, code, purchase, msg);
        }
    }

    /**
     * launch the google pay purchase flow
     *
     * @param productType  product type, subs product or inapp product
     * @param skuDetails   sku details
     */
    public void launchPurchase(Activity activity, String productType, SkuDetails skuDetails) {
        if (billingClient == null) {
            return;
        }
        // Saved before the flow starts so onPurchasesUpdated can judge the result. A type other
        // than subs or in-app makes even a purchased item report failure with -2.
        this.productType = productType;
        LogUtil.info(TAG, "user buy : " + skuDetails);
        LogUtil.info(TAG, "jump to google ");

        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        // The outcome of the flow arrives later through onPurchasesUpdated; the value this call
        // returns is not used.
        billingClient.launchBillingFlow(activity, flowParams);
    }
}
