/*
 * Wraps one Play Billing client in a process-wide singleton. init builds the client and calls
 * connect, and BillingConnectionListener then sets connected, retries and starts the background
 * order syncs. Once connected, querySkuDetails fetches products and purchase opens the billing
 * flow. The flow's result arrives in onPurchasesUpdated, which acknowledges, consumes and reports
 * it to every PurchaseCallback. connected, retryCount, listeners and client are package-visible
 * state shared with the listener and task classes.
 */
package com.cydelor.cloudsubscription.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.common.utils.JsonUtils;
import com.cydelor.common.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {

    /**
     * Double-checked locking in getInstance relies on volatile so that a thread seeing a non-null
     * instance also sees it fully built.
     */
    private static volatile BillingManager instance;
    private String packageName;
    /**
     * Written by each purchase call and read in onPurchasesUpdated; a result is reported as
     * success only while this is SUBS or INAPP.
     */
    public String purchaseType = BillingClient.SkuType.INAPP;
    /**
     * Null until init, and rebuilt on every init call.
     */
    BillingClient client;
    /**
     * 是否连接google
     */
    boolean connected;
    /**
     * 连接重试次数
     */
    int retryCount = 0;
    /**
     * 回调集合
     */
    List<PurchaseCallback> listeners;
    /**
     * 上下文
     */
    private WeakReference<Context> appContext;

    private BillingManager() {

    }

    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }


    /**
     * 同步订阅商品的订单
     */
    public void syncSubsOrders() {
        if (!isReady()) {
            return;
        }
        Log.d("GooglePay", "query and sync old order");

        // Runs on ThreadHelper's pool, so the result reaches listeners through onQueryResult on
        // that pool thread.
        ThreadHelper.execute(new QuerySubsTask(this));
    }

    /**
     * 同步内购商品的订单
     */
    public void syncInAppOrders() {
        if (!isReady()) {
            return;
        }
        Log.d("GooglePay", "query and sync old order");
        ThreadHelper.execute(new QueryInAppTask(this));
    }

    /**
     * 初始化谷歌支付
     */
    public void init(Context context, PurchaseCallback l) {
        Log.e("GooglePay", "initBilling");
        // Added before connecting so it hears the first onConnectionChanged; calling init twice
        // with the same callback registers it twice, since addListener keeps duplicates.
        addListener(l);
        // Keeps the application context and replaces it only once the weak reference has been
        // cleared.
        if (appContext == null || appContext.get() == null) {
            appContext = new WeakReference<>(context.getApplicationContext());
        }
        if (packageName == null) {
            packageName = context.getPackageName();
        }
        // setListener routes every purchase update to onPurchasesUpdated; enablePendingPurchases
        // lets purchases arrive in the PENDING state, which handlePurchase only logs.
        client = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // Gives this init a fresh budget of three reconnects.
        retryCount = 0;
        connect();
    }

    /**
     * Also called by BillingConnectionListener for retries, each time with a new listener; client
     * must already be built by init.
     */
    final void connect() {
        Log.e("GooglePay", "startConnection");
        client.startConnection(new BillingConnectionListener(this));
    }

    /**
     * 请求商品的数据
     */
    public void querySkuDetails(ArrayList<String> skuList, String itemType, SkuDetailsCallback listener) {
        // When not connected the callback gets null at once, the same value a failed query yields,
        // so callers must treat null as failure.
        if (!isReady()) {
            if (listener != null) {
                listener.onSkuDetails(null);
            }
            return;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(itemType);
        Log.d("GooglePay", "query product" + JsonUtils.toJson((Object) skuList));
        client.querySkuDetailsAsync(params.build(), new SkuDetailsListener(this, listener));
    }

    /**
     * 发起购买用户选择的商品
     */
    public void purchase(Activity activity, String purchaseType, SkuDetails skuDetails) {
        // Checks only that init ran, not that the connection is up; without a client nothing
        // happens and no listener is told.
        if (client == null) {
            return;
        }
        this.purchaseType = purchaseType;
        LogUtil.log("GooglePay", "user buy : " + skuDetails);
        LogUtil.log("GooglePay", "jump to google ");
        BillingFlowParams purchaseParams =
                BillingFlowParams.newBuilder()
                        .setSkuDetails(skuDetails)
                        .build();
        client.launchBillingFlow(activity, purchaseParams);
    }

    /**
     * 处理google pay 返回的用户订阅或购买的结果
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        LogUtil.trace("GooglePay", "onPurchasesUpdated");
        // An OK result whose list CollectionUtils.isEmpty rejects falls to the final branch and is
        // reported as a failure carrying the OK code.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !CollectionUtils.isEmpty(purchases)) {
            for (Purchase purchase : purchases) {
                LogUtil.log("GooglePay", "google pay success : " + purchase.getSkus().get(0) + " id :" + purchase.getOrderId());
                if (purchase != null) {
                    handlePurchase(purchase);
                }
                // Only a PURCHASED purchase counts as success; a PENDING one is reported with
                // success false and the literal code -2.
                boolean s = purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
                if (s && (BillingClient.SkuType.SUBS.equals(purchaseType) || BillingClient.SkuType.INAPP.equals(purchaseType))) {
                    notifyListeners(true, BillingClient.BillingResponseCode.OK, purchase, null);
                } else {
                    notifyListeners(false, -2, purchase, null);
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            LogUtil.log("GooglePay", "google pay fail : user cancel");
            // Cancellation carries neither a purchase nor a message, so listeners can tell it
            // apart only by the code.
            notifyListeners(false, BillingClient.BillingResponseCode.USER_CANCELED, null, null);
        } else {
            LogUtil.log("GooglePay", "google pay fail : " + billingResult.getDebugMessage());
            notifyListeners(false, billingResult.getResponseCode(), null, billingResult.getDebugMessage());
        }

    }

    /**
     * 确认购买的商品
     */
    public void handlePurchase(Purchase p) {
        // For example, a PURCHASED and unacknowledged purchase is acknowledged and consumed, a
        // PURCHASED and acknowledged one is only logged, a PENDING one is logged, and other states
        // and null are ignored.
        if (p != null && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            Log.e("GooglePay", "handlePurchase acknowledge state is : " + p.isAcknowledged());
            if (!p.isAcknowledged()) {
                consumeAndAcknowledge(p);
            }
        } else if (p != null && p.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            //等待
            Log.e("GooglePay", "handlePurchase state is PENDING : " + p.isAcknowledged());
        }
    }

    private boolean isReady() {
        return connected && client != null;
    }


    public interface PurchaseCallback {
        void onConnectionChanged(boolean connected);

        void onPurchaseResult(boolean success, int code, Purchase p, String msg);

        void onQueryResult(boolean success, Purchase.PurchasesResult res, String skuType);
    }

    public interface SkuDetailsCallback {
        void onSkuDetails(List<SkuDetails> skuDetailsList);
    }

    /**
     * 添加回调函数
     */
    public void addListener(PurchaseCallback callback) {
        // Created lazily, so listeners is null before the first addListener; null callbacks are
        // skipped.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        if (callback != null) {
            listeners.add(callback);
        }
    }

    /**
     * 移除回调函数
     */
    public void removeListener(PurchaseCallback callback) {
        if (callback != null && listeners != null) {
            listeners.remove(callback);
        }
    }

    /**
     * Calls onPurchaseResult on each callback in registration order, on the calling thread.
     */
    private void notifyListeners(boolean success, int code, Purchase p, String msg) {
        if (listeners != null && !listeners.isEmpty()) {
            for (PurchaseCallback callback : listeners) {
                callback.onPurchaseResult(success, code, p, msg);
            }
        }
    }


    /**
     * 确认并消耗购买的商品
     */
    public void consumeAndAcknowledge(Purchase purchase) {
        // Logs the first SKU, so the purchase must carry at least one.
        Log.d("GooglePay", "consume product : " + purchase.getSkus().get(0) + " id :" + purchase.getOrderId());
        Log.d("GooglePay", "purchase status  : " + purchase.getPurchaseState() + "  ( UNSPECIFIED_STATE = 0; PURCHASED = 1 ;PENDING = 2;) ");
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        // Acknowledge and consume use the same token and are issued back to back without waiting
        // for each other; their results are only logged by AcknowledgeListener and
        // ConsumeListener.
        client.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgeListener(this));
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeListener(this);
        client.consumeAsync(consumeParams, listener);
    }
}
