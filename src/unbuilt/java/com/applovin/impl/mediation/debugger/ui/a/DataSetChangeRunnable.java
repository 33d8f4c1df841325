/*
 * Runnable that calls notifyDataSetChanged on the given f adapter, between MobileDispatcher thread
 * start and end calls.
 */
package com.applovin.impl.mediation.debugger.ui.a;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class DataSetChangeRunnable
        implements Runnable {
    final f adapter;

    DataSetChangeRunnable(f networkListAdapter) {
        this.adapter = networkListAdapter;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        adapter.notifyDataSetChanged();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
