/*
 * Network callback for La's request. Each success or failure is handed to the executor from
 * La.g.e() as an Ia with the response, or as a Ja. Either way it carries the noAdAvailable flag,
 * placement and advertisement captured here.
 */
package com.vungle.warren;

import com.google.gson.JsonObject;

class Ka implements com.vungle.warren.network.c_2<JsonObject> {
    final boolean a;
    final com.vungle.warren.b.p b;
    final com.vungle.warren.b.c_2 c;
    final La d;

    Ka(La task, boolean noAdAvailable, com.vungle.warren.b.p payload, com.vungle.warren.b.c_2 advertisement) {
        d = task;
        a = noAdAvailable;
        b = payload;
        c = advertisement;
    }

    @Override
    public void a(com.vungle.warren.network.b_2<JsonObject> call,
                            com.vungle.warren.network.g<JsonObject> response) {
        d.g.e().execute(new Ia(this, response));
    }

    @Override
    public void a(com.vungle.warren.network.b_2<JsonObject> call, Throwable t) {
        d.g.e().execute(new Ja(this));
    }
}
