package com.vungle.warren;

import com.vungle.warren.error.VungleException;

import java.util.concurrent.ExecutorService;

class K implements H {
    final H a;
    private final ExecutorService b;

    public K(ExecutorService service, H c) {
        a = c;
        b = service;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || K.class != o.getClass()) {
            return false;
        }

        K that = (K) o;

        if (a != null ? !a.equals(that.a) : that.a != null) {
            return false;
        }
        return b != null ? b.equals(that.b) : that.b == null;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields with a multiplier of 31, with null counting as 0, so the
        // hash stays consistent with equals.
        int result = a != null ? a.hashCode() : 0;
        result = 31 * result + (b != null ? b.hashCode() : 0);
        return result;
    }

    @Override
    public void a(String placementId) {
        if (a == null) {
            return;
        }

        b.execute(new I(this, placementId));
    }

    @Override
    public void a(String placementId, VungleException exception) {
        if (a == null) {
            return;
        }

        b.execute(new J(this, placementId, exception));
    }
}
