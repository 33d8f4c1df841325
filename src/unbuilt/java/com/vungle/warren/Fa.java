/*
 * Runnable that walks the stored raw list as b.p placements and calls b.a(placement, 0L) on the
 * stored o for each placement whose f() returns true, between MobileDispatcher start and end
 * calls.
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;

import java.util.List;

class Fa implements Runnable {
    final Vungle c;
    final List a;
    final o b;

    Fa(Vungle v, List p, o l) {
        c = v;
        a = p;
        b = l;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        for (com.vungle.warren.b.p adPayload : (List<com.vungle.warren.b.p>) a) {
            if (adPayload.f()) {
                b.a(adPayload, 0L);
            }
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
