/*
 * Callback with onSuccess and two a overloads, one taking a VungleException and one a String.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface C {

    void onSuccess();

    void a(VungleException throwable);

    void a(String message);
}
