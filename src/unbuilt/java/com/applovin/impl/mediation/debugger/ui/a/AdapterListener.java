/*
 * Reacts to a network chosen in the list adapter. It first registers NetworkLifecycleCallbacks for
 * that network with the o object, then opens the detail activity, so the callbacks are in place
 * before that activity starts.
 */
package com.applovin.impl.mediation.debugger.ui.a;

import com.applovin.impl.mediation.debugger.a.d_2;
import com.applovin.impl.sdk.o;

class AdapterListener
        implements f.a_2 {

    final MediationDebuggerListActivity activity;
    final o listener;

    AdapterListener(MediationDebuggerListActivity mediationDebuggerListActivity, o sdk) {
        this.activity = mediationDebuggerListActivity;
        this.listener = sdk;
    }

    @Override
    public void a(d_2 network) {
        listener.a(new NetworkLifecycleCallbacks(this, network));
        activity.openDetailActivity();
    }
}
