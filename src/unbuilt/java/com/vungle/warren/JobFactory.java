/*
 * Returns a new tasks.j from each call to a(). It is wired from the J and f persistence objects,
 * the api client, an a.f built around a second locator.c lookup of the client, the static ra.c and
 * ra.b, and the o instance.
 */
package com.vungle.warren;

class JobFactory extends ra.a_2 {
    final ra locator;

    JobFactory(ra locator) {
        locator.super();
        this.locator = locator;
    }

    @Override
    public com.vungle.warren.tasks.e_2 a() {
        return new com.vungle.warren.tasks.j(
                (com.vungle.warren.persistence.J) locator.c(com.vungle.warren.persistence.J.class),
                (com.vungle.warren.persistence.f) locator.c(com.vungle.warren.persistence.f.class),
                (VungleApiClient) locator.c(VungleApiClient.class),
                new com.vungle.warren.a.f((VungleApiClient) locator.c(VungleApiClient.class)),
                ra.c,
                (o) locator.c(o.class),
                ra.b);
    }
}
