/*
 * A ra.a_2 whose a() builds a new VungleApiClient on each call, from locator.d and two persistence
 * objects fetched by class through locator.c.
 */
package com.vungle.warren;

class ApiClientFactory extends ra.a_2 {

    final ra locator;
    ApiClientFactory(ra locator) {
        // ra.a_2 is an inner class of ra, so its constructor needs this qualified locator.super()
        // call.
        locator.super();
        this.locator = locator;
    }

    @Override
    public VungleApiClient a() {
        return new VungleApiClient(locator.d,
                (com.vungle.warren.persistence.c_2) locator.c(com.vungle.warren.persistence.c_2.class),
                (com.vungle.warren.persistence.J) locator.c(com.vungle.warren.persistence.J.class));
    }
}
