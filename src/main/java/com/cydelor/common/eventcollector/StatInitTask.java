/*
 * Runnable that StatManager.init passes to ThreadUtils.execute. It builds and initializes a
 * FirebaseStatImpl, then stores it in StatManager's volatile Firebase field.
 */
package com.cydelor.common.eventcollector;

import android.content.Context;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.eventcollector.stat.FirebaseStatImpl;

final class StatInitTask implements Runnable {

    final Context context;

    StatInitTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        FirebaseStatImpl statFireBase = new FirebaseStatImpl();
        statFireBase.init(this.context);
        // Assigned only after init returns, so until then the StatManager null checks skip
        // Firebase.
        StatManager.statFireBase = statFireBase;
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
