/*
 * Runnable run when Ka's request fails. With no ad available it reports code 1 to La's listener;
 * otherwise it renders the originally loaded placement and advertisement.
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.vungle.warren.error.VungleException;

class Ja implements Runnable {
    final Ka a;

    Ja(Ka c) {
        a = c;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (a.a) {
            a.d.c.a(a.d.a,
                    new VungleException(1));
        } else {
            Vungle.renderAd(a.d.a,
                    a.d.c, a.b, a.c);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
