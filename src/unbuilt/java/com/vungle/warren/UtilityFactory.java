/*
 * a() returns a new utility.h as a utility.x and uses nothing from locator.
 */
package com.vungle.warren;

class UtilityFactory extends ra.a_2 {

    final ra locator;
    UtilityFactory(ra locator) {
        locator.super();
        this.locator = locator;
    }

    @Override
    public com.vungle.warren.utility.x a() {
        return new com.vungle.warren.utility.h();
    }
}
