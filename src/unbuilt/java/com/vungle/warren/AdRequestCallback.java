/*
 * Receives the outcome of a network call made for an ad request. A failure is converted by
 * o.access$22100 and reported at once through callback.a. A response is wrapped in a g task and
 * run on the executor from manager.f.e(), so it is not processed on the thread that delivered it.
 */
package com.vungle.warren;

import com.google.gson.JsonObject;

class AdRequestCallback implements com.vungle.warren.network.c_2<JsonObject> {

    final o.b_2 callback;
    final o.c_2 request;
    final y adCallback;
    final o manager;
    final long requestTime;

    AdRequestCallback(o manager, o.b_2 callback, o.c_2 request, y adCallback, long requestTime) {
        this.manager = manager;
        this.callback = callback;
        this.request = request;
        this.adCallback = adCallback;
        this.requestTime = requestTime;
    }

    @Override
    public void a(com.vungle.warren.network.b_2<JsonObject> call, Throwable t) {
        callback.a(o.access$22100(manager, t), request.a, null);
    }

    @Override
    public void a(com.vungle.warren.network.b_2<JsonObject> call,
                          com.vungle.warren.network.g<JsonObject> response) {
        manager.f.e().execute(new g(this, response));
    }
}
