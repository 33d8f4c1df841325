/*
 * Holds no state of its own; its a() only calls Vungle.reConfigure().
 */
package com.vungle.warren;

final class ReconfigureCallback implements com.vungle.warren.tasks.h.a_2 {

    @Override
    public void a() {
        Vungle.reConfigure();
    }
}
