/*
 * Runnable posted by G.onSuccess that, when it runs on G's executor, calls onSuccess on the
 * wrapped callback G.a.
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class D implements Runnable {
    final G a;

    D(G w) {
        a = w;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        a.a.onSuccess();
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
