/*
 * Runnable posted by G.a(String) that, when it runs on G's executor, passes the captured message
 * to the wrapped callback's a(String).
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class F implements Runnable {
    final G b;
    final String a;

    F(G w, String m) {
        b = w;
        a = m;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        b.a.a(a);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
