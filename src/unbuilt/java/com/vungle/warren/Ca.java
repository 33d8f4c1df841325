/*
 * Runnable that calls configure on the shared Vungle instance with the callback held in its stored
 * state's b field, between MobileDispatcher start and end calls.
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

final class Ca implements Runnable {
    final Y a;

    Ca(Y state) {
        a = state;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        Vungle._instance.configure(a.b.get());
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
