/*
 * Runnable posted by K.a(String) that, when it runs on K's executor, passes the captured placement
 * id to the wrapped listener's a method.
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

class I implements Runnable {
    final K b;
    final String a;

    I(K w, String id) {
        b = w;
        a = id;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        b.a.a(a);
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
