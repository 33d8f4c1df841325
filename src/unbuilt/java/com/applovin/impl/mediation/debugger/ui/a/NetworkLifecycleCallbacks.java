/*
 * Lifecycle callbacks that give one mediation network to the debugger's b.a_2 activity. Each time
 * such an activity starts, it receives the network through setNetwork. When one is destroyed,
 * these callbacks pass themselves to b on the o object held by AdapterListener.
 */
package com.applovin.impl.mediation.debugger.ui.a;

import android.app.Activity;

import com.applovin.impl.mediation.debugger.a.d_2;
import com.applovin.impl.sdk.utils.a_2;

class NetworkLifecycleCallbacks
        extends a_2 {
    final AdapterListener listener;
    final d_2 network;

    NetworkLifecycleCallbacks(AdapterListener adapterListener, d_2 mediationNetwork) {
        this.listener = adapterListener;
        this.network = mediationNetwork;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if ((activity instanceof com.applovin.impl.mediation.debugger.ui.b.a_2)) {
            listener.listener.b(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Activities of any other type are ignored, so only b.a_2 screens are handed the network.
        if ((activity instanceof com.applovin.impl.mediation.debugger.ui.b.a_2)) {
            ((com.applovin.impl.mediation.debugger.ui.b.a_2) activity).setNetwork(network);
        }
    }
}
