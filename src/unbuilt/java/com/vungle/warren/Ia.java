/*
 * Runnable that handles a network response for Ka on the executor. It tries to build a replacement
 * advertisement from the body's "ad" object, applies La's config to it, and passes it to the
 * repository's a method with the placement id and 0. It then renders an ad or reports code 1.
 */
package com.vungle.warren;

import android.util.Log;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.google.gson.JsonObject;
import com.vungle.warren.error.VungleException;

class Ia implements Runnable {
    final Ka b;
    final com.vungle.warren.network.g a;

    Ia(Ka c, com.vungle.warren.network.g r) {
        b = c;
        a = r;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        com.vungle.warren.b.c_2 will_replace = null;
        // A failed response, a null body, or a body without "ad" leaves will_replace null.
        if (a.d()) {
            JsonObject body = (JsonObject) a.a();
            if (body != null && body.has("ad")) {
                try {
                    JsonObject adObj = body.getAsJsonObject("ad");
                    will_replace = new com.vungle.warren.b.c_2(adObj);
                    will_replace.a(b.d.e);
                    b.d.d.a(will_replace, b.d.a, 0);
                } catch (IllegalArgumentException e) {
                    Log.v(Vungle.TAG, "Will Play Ad did not respond with a replacement. Move on.");
                } catch (Exception e) {
                    Log.e(Vungle.TAG, "Error using will_play_ad!", e);
                }
            }
        }

        // With no ad available, only a replacement can be rendered, and its absence gives code 1.
        // Otherwise the originally loaded placement and ad are rendered, and any replacement is
        // not used here.
        if (b.a) {
            if (will_replace == null) {
                b.d.c.a(b.d.a,
                        new VungleException(1));
            } else {
                Vungle.renderAd(b.d.a,
                        b.d.c, b.b, will_replace);
            }
        } else {
            Vungle.renderAd(b.d.a,
                    b.d.c, b.b, b.c);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
