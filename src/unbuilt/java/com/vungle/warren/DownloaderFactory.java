/*
 * Returns a new downloader.g on each call to a(). It is built from the k instance from locator.c,
 * the constant g.a, the number 4, p.a(locator.d) and the d() of the utility.i instance.
 */
package com.vungle.warren;

import com.vungle.warren.downloader.Downloader;

class DownloaderFactory extends ra.a_2 {

    final ra locator;

    DownloaderFactory(ra locator) {
        locator.super();
        this.locator = locator;
    }

    @Override
    public Downloader a() {
        return new com.vungle.warren.downloader.g(
                (com.vungle.warren.downloader.k) locator.c(com.vungle.warren.downloader.k.class),
                com.vungle.warren.downloader.g.a,
                4,
                com.vungle.warren.utility.p.a(locator.d),
                ((com.vungle.warren.utility.i) locator.c(com.vungle.warren.utility.i.class)).d());
    }
}
