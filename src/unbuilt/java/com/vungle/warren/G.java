/*
 * Callback decorator that forwards each C call to a wrapped C by posting D, E or F to the given
 * executor. When the wrapped callback is null, every call returns at once and nothing is posted.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

import java.util.concurrent.ExecutorService;

class G implements C {
    final C a;
    private final ExecutorService b;

    G(ExecutorService service, C c) {
        a = c;
        b = service;
    }

    @Override
    public void onSuccess() {
        if (a == null) {
            return;
        }

        b.execute(new D(this));
    }

    @Override
    public void a(VungleException exception) {
        if (a == null) {
            return;
        }

        b.execute(new E(this, exception));
    }

    @Override
    public void a(String message) {
        if (a == null) {
            return;
        }

        b.execute(new F(this, message));
    }
}
