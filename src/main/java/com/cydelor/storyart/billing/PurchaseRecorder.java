package com.cydelor.storyart.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.billingclient.api.Purchase;
import com.cydelor.common.utils.LogUtil;
import com.cydelor.storyart.prefs.AppConfig;

/**
 * Keeps the last purchase the billing service reported as owned (its original JSON and
 * signature) in the "purchase_record" preferences, once the app context is known.
 * Recording grants nothing: the VIP flags are set only by the callers that check the purchase.
 */
public class PurchaseRecorder {

    static final String PREFS_NAME = "purchase_record";
    static final String KEY_JSON = "last_purchase_json";
    static final String KEY_SIGNATURE = "last_purchase_signature";

    private static volatile PurchaseRecorder instance;

    private PurchaseRecorder() {
    }

    public static PurchaseRecorder getInstance() {
        if (instance == null) {
            synchronized (PurchaseRecorder.class) {
                if (instance == null) {
                    instance = new PurchaseRecorder();
                }
            }
        }
        return instance;
    }

    public synchronized void record(Purchase purchase) {
        if (purchase == null) {
            return;
        }
        LogUtil.info(GooglePayManager.TAG, "record purchase : " + purchase.getSkus()
                + " id :" + purchase.getOrderId());
        Context context = AppConfig.getInstance().context;
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit()
                .putString(KEY_JSON, purchase.getOriginalJson())
                .putString(KEY_SIGNATURE, purchase.getSignature())
                .apply();
    }
}
