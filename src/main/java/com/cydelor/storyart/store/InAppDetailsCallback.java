package com.cydelor.storyart.store;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.billing.GooglePayManager;

import java.util.List;

class InAppDetailsCallback implements GooglePayManager.DetailsListener {

    final DetailsLoadRunnable parent;

    InAppDetailsCallback(DetailsLoadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onDetailsLoaded(List<SkuDetails> inAPPDetailsList) {
        Log.d("SubscribeActivity", "inAPPDetailsList " + inAPPDetailsList);
        // Empty results are ignored and leave skuDetailsReady as it was. Non-empty results are
        // appended to the list the subs callback also fills.
        if (!CollectionUtils.isEmpty(inAPPDetailsList)) {
            this.parent.activity.skuDetailsList.addAll(inAPPDetailsList);
            ThreadUtils.post(new InAppListUpdater(this));
        }

    }
}
