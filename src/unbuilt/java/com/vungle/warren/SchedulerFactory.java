/*
 * Returns a new Sa on each call to a(). It is built from the tasks.e_2 instance (the type
 * JobFactory produces), the c() of utility.i, a fresh tasks.b.a_2 and p.a(locator.d).
 */
package com.vungle.warren;

class SchedulerFactory extends ra.a_2 {
    final ra locator;

    SchedulerFactory(ra locator) {
        locator.super();
        this.locator = locator;
    }

    @Override
    public com.vungle.warren.tasks.g a() {
        return new Sa(
                (com.vungle.warren.tasks.e_2) locator.c(com.vungle.warren.tasks.e_2.class),
                ((com.vungle.warren.utility.i) locator.c(com.vungle.warren.utility.i.class)).c(),
                new com.vungle.warren.tasks.b.a_2(),
                com.vungle.warren.utility.p.a(locator.d));
    }
}
