/*
 * Callback that SdkInitTask passes to Vungle.init. All three methods are empty, so success, errors
 * and cached-ad notices are all ignored.
 */
package com.cydelor.adsdk;

import com.vungle.warren.InitCallback;
import com.vungle.warren.error.VungleException;

class VungleInitCallback implements InitCallback {

    final SdkInitTask initTask ;

     VungleInitCallback(SdkInitTask initTask) {
        this.initTask = initTask ;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(VungleException exception) {

    }

    @Override
    public void onAutoCacheAdAvailable(String s) {

    }
}
