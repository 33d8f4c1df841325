/*
 * Callable that reports whether the stored ad for a placement id can play. It returns false when
 * not initialized, when the ad or placement is missing, or when placement.d() is nonzero. It also
 * returns false when placement.a() is neither a default ad size nor equal to
 * advertisement.b().b(). Otherwise the result comes from Vungle.canPlayAd.
 */
package com.vungle.warren;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Callable;

final class Ha implements Callable<Boolean> {
    final  Context a;
    final  String b;

    Ha(Context c, String id) {
        a = c;
        b = id;
    }

    @Override
    public Boolean call() {
        if (!Vungle.isInitialized()) {
            Log.e(Vungle.TAG, "Vungle is not initialized");
            return false;
        }
        com.vungle.warren.persistence.J orm = ra.a(a).a(com.vungle.warren.persistence.J.class);
        com.vungle.warren.b.c_2 advertisement = orm.c(b).get();
        com.vungle.warren.b.p placement = orm.a(b, com.vungle.warren.b.p.class).get();
        if (advertisement == null || placement == null || placement
                .d() != 0 || !(AdConfig.AdSize.isDefaultAdSize(
                placement.a()) || placement.a().equals(advertisement.b().b()))) {
            // Advertisement does not exist or shouldn't play
            // Not valid Advertisement placement pair
            return false;
        }
        return Vungle.canPlayAd(advertisement);
    }

}
