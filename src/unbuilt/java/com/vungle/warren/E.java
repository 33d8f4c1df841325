/*
 * Runnable posted by G.a(VungleException) that, when it runs on G's executor, passes the captured
 * exception to the wrapped callback's a method.
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.vungle.warren.error.VungleException;

class E implements Runnable {
    final G b;
    final VungleException a;

    E(G w, VungleException e) {
        b = w;
        a = e;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        b.a.a(a);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
