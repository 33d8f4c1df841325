/*
 * Runnable that, when run, passes its two stored strings in construction order to c.a.b, between
 * MobileDispatcher thread start and end calls.
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class A implements Runnable {
    final B c;
    final String a;
    final String b;

    A(B h, String id, String event) {
        c = h;
        a = id;
        b = event;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        c.a.b(a, b);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
