package com.cydelor.storyart.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.cydelor.cloudsubscription.PurchaseListener;
import com.cydelor.cloudsubscription.SubscribeClient;
import com.cydelor.storyart.billing.GooglePayManager;
import com.cydelor.storyart.prefs.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Play public key asset is not in the tree: the template page's client, the local page's
 * purchase and restore stop before a billing client exists, and VIP stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseGateTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        AppConfig.getInstance().context = context;
    }

    @Test
    public void templatePageClientReportsTheMissingKeyAndBuysNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SubscribeClient client = SubscribeClient.newBuilder()
                .setSubsSkus(new ArrayList<>(Arrays.asList("weekly_premium")))
                .setListener(new PurchaseListener() {
                    @Override
                    public void onPurchasesQueried(boolean isPremium, Purchase.PurchasesResult purchasesResult, String subMsg) {
                        events.add("queried");
                    }

                    @Override
                    public void onPurchaseFinished(boolean isMember, Purchase purchase) {
                        events.add("finished " + isMember);
                    }

                    @Override
                    public void onSkuDetailsLoaded(List<SkuDetails> skuDetails) {
                        events.add("details");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        events.add(code + " " + msg);
                    }
                })
                .build(activity);
        client.purchase("weekly_premium");
        client.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("-6 public key is not found.", "-3 billing is not connected."), events);
        assertFalse(AppConfig.getInstance().isVip());
    }

    @Test
    public void localPagePurchaseAndRestoreDoNothing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GooglePayManager pay = GooglePayManager.getInstance();
        pay.init(context, new GooglePayManager.BillingListener() {
            @Override
            public void onInitFinished(boolean result) {
                events.add("init " + result);
            }

            @Override
            public void onPurchaseFinished(boolean success, int code, Purchase purchase, String msg) {
                events.add("purchase " + success);
            }

            @Override
            public void onPurchasesQueried(boolean result, Purchase.PurchasesResult pricesResult, String s) {
                events.add("queried " + result);
            }
        });
        pay.queryDetails(new ArrayList<>(Arrays.asList("weekly_premium")), "subs", list -> events.add("details " + list));
        pay.launchPurchase(activity, "subs", new SkuDetails("{\"productId\":\"weekly_premium\",\"type\":\"subs\"}"));
        pay.restorePurchases();
        pay.queryPurchases();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("details null"), events);
        assertFalse(AppConfig.getInstance().isVip());
    }
}
