/*
 * Runnable that prepares an ad for a placement and either renders it or reports a VungleException
 * code to the listener. It first rejects a placement that is playing, for which b.c(a) is true,
 * that is missing, or that has a banner size. It then saves the stored ad with the config if the
 * ad can play. If f.b() is true the outcome goes through a request handled by Ka; otherwise the ad
 * is rendered at once or code 1 is reported.
 */
package com.vungle.warren;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.vungle.warren.error.VungleException;
import com.vungle.warren.persistence.DatabaseHelper;

final class La implements Runnable {
    final  com.vungle.warren.persistence.J d;
    final  VungleApiClient f;
    final  o b;
    final  String a;
    final  AdConfig e;
    final  N c;
    final  com.vungle.warren.utility.i g;

    La(String placementId, o loadManager, N listener, com.vungle.warren.persistence.J repository, AdConfig config,
            VungleApiClient apiClient, com.vungle.warren.utility.i executors) {
        this.a = placementId;
        this.b = loadManager;
        this.c = listener;
        this.d = repository;
        this.e = config;
        this.f = apiClient;
        this.g = executors;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // Boolean.TRUE.equals treats a missing or null entry in playOperations as not playing.
        if (Boolean.TRUE.equals(Vungle._instance.playOperations.get(a)) || b.c(a)) {
            c.a(a,
                    new VungleException(8));
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }
        com.vungle.warren.b.p placement = d.a(a, com.vungle.warren.b.p.class).get();
        if (placement == null) {
            c.a(a,
                    new VungleException(13));
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }
        if (AdConfig.AdSize.isBannerAdSize(placement.a())) {
            c.a(a,
                    new VungleException(28));
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }

        boolean noAdAvailable = false;
        com.vungle.warren.b.c_2 advertisement = d.c(a).get();
        try {
            if (Vungle.canPlayAd(advertisement)) {
                advertisement.a(e);
                d.b(advertisement);
            } else {
                // The current ad cannot play: mark it and load the next one
                if (advertisement != null && 1 == advertisement.t()) {
                    // Only an ad whose t() is 1 is passed to d.a with 4, and only in that case is
                    // a reload requested, and then only when placement.f() is true.
                    d.a(advertisement, a, 4);
                    if (placement.f()) {
                        b.a(placement, 0L);
                    }
                }
                // Set for every ad that cannot play, including a null one, whether or not it was
                // passed to d.a.
                noAdAvailable = true;
            }
        } catch (DatabaseHelper.DBException e) {
            c.a(a,
                    new VungleException(26));
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }
        // With no context the task ends here and the listener is not called.
        if (Vungle._instance.context == null) {
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }

        // When no ad is available the request carries an empty string instead of
        // advertisement.c(), so a null advertisement is never dereferenced here.
        if (f.b()) {
            f
                    .a(placement.c(),
                            placement.f(),
                            noAdAvailable ? "" : advertisement.c())
                    .a(new Ka(this, noAdAvailable, placement, advertisement));

        } else if (noAdAvailable) {
            c.a(a,
                    new VungleException(1));
        } else {
            // Reached only when no request is made and the playable ad has already been saved.
            Vungle.renderAd(a, c, placement, advertisement);
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
