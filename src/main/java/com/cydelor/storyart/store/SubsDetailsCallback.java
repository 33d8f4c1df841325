package com.cydelor.storyart.store;

import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.cydelor.common.utils.CollectionUtils;
import com.cydelor.common.utils.ThreadUtils;
import com.cydelor.storyart.billing.GooglePayManager;

import java.util.List;

class SubsDetailsCallback implements GooglePayManager.DetailsListener {

    final DetailsLoadRunnable parent;

    SubsDetailsCallback(DetailsLoadRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onDetailsLoaded(List<SkuDetails> subsDetailsList) {
        Log.d("SubscribeActivity", "subsDetailsList " + subsDetailsList);
        // An empty result marks details as not ready. Only this subs callback sets
        // skuDetailsReady.
        if (!CollectionUtils.isEmpty(subsDetailsList)) {
            // Entries are appended rather than replaced, so loading again adds the same details a
            // second time.
            this.parent.activity.skuDetailsList.addAll(subsDetailsList);
            ThreadUtils.post(new SubsListUpdater(this));
            this.parent.activity.skuDetailsReady = true;
        } else {
            this.parent.activity.skuDetailsReady = false;
        }

    }
}
