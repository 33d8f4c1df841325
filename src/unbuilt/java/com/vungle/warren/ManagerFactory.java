/*
 * Builds a new o from nine dependencies, each fetched by class through locator.c and cast, in the
 * order o's constructor takes them. If locator.c returns a wrong type, a ClassCastException is
 * thrown when a() runs.
 */
package com.vungle.warren;

import com.vungle.warren.downloader.Downloader;

class ManagerFactory extends ra.a_2 {

    final ra locator;

    ManagerFactory(ra locator) {
        locator.super();
        this.locator = locator;
    }

    @Override
    public o a() {
        return new o(
                (com.vungle.warren.utility.i) locator.c(com.vungle.warren.utility.i.class),
                (com.vungle.warren.persistence.J) locator.c(com.vungle.warren.persistence.J.class),
                (VungleApiClient) locator.c(VungleApiClient.class),
                (com.vungle.warren.persistence.c_2) locator.c(com.vungle.warren.persistence.c_2.class),
                (Downloader) locator.c(Downloader.class),
                (Y) locator.c(Y.class),
                (Wa) locator.c(Wa.class),
                (ua) locator.c(ua.class),
                (M) locator.c(M.class));
    }
}
