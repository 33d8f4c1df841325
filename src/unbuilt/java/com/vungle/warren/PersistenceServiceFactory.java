/*
 * Creates a new ua on each call to a(), from the J instance found through locator.c and the value
 * of p.a(locator.d).
 */
package com.vungle.warren;

class PersistenceServiceFactory extends ra.a_2 {

    final ra locator;
    PersistenceServiceFactory(ra locator) {
        locator.super();
        this.locator = locator;
    }

    @Override
    public ua a() {
        return new ua((com.vungle.warren.persistence.J) locator.c(com.vungle.warren.persistence.J.class),
                com.vungle.warren.utility.p.a(locator.d));
    }
}
