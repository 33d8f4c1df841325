/*
 * Runnable posted by K.a(String, VungleException) that, when it runs on K's executor, passes the
 * captured placement id and exception to the wrapped listener's a method.
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.vungle.warren.error.VungleException;

class J implements Runnable {
    final K c;
    final String a;
    final VungleException b;

    J(K w, String id, VungleException e) {
        c = w;
        a = id;
        b = e;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        c.a.a(a, b);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
