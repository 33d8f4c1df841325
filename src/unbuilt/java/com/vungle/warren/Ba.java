/*
 * Runnable that runs a one-time dependency setup and then calls configure on the shared Vungle
 * instance. The first run that finds isDepInit false does the following in order: checks
 * timeSource against the config minimum, stores the context and app id, calls repository.d(),
 * checks the API client, and registers the job creator. It then restores or saves GDPR and CCPA
 * consent and saves the appId record. A failure at any step reports a VungleException code,
 * deinitializes, and returns without configuring.
 */
package com.vungle.warren;

import android.content.Context;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.vungle.warren.error.VungleException;
import com.vungle.warren.persistence.DatabaseHelper;

final class Ba implements Runnable {
    final  ra a;
    final  Y b;
    final  Context c;
    final  String d;

    Ba(ra l, Y state, Context ctx, String id) {
        a = l;
        b = state;
        c = ctx;
        d = id;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // getAndSet(true) lets only the first run that sees false enter this block; every later
        // run goes straight to configure.
        if (!Vungle.isDepInit.getAndSet(true)) {
            com.vungle.warren.persistence.c_2 timeSource = a.a(com.vungle.warren.persistence.c_2.class);
            // Abort initialization when the stored value is below the configured minimum
            final Va config = b.c.get();

            final C initCallback = b.b.get();
            // A null config skips this check. Example: timeSource.a() returning 10 with config.d()
            // returning 12 fails with code 16.
            if (config != null && timeSource.a() < config.d()) {
                Vungle.onError(initCallback, new VungleException(16));
                Vungle.deInit();
                // Each early return ends the MobileDispatcher thread scope first, so every start
                // call stays paired with an end call.
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                return;
            }

            timeSource.a(Vungle.cacheListener);
            // Store instance variables
            Vungle._instance.context = c;
            Vungle._instance.appID = d;

            final com.vungle.warren.persistence.J repository = a.a(com.vungle.warren.persistence.J.class);

            try {
                // A DBException from repository.d() aborts with code 26 before the API client is
                // looked up.
                repository.d();
            } catch (DatabaseHelper.DBException e) {
                Vungle.onError(initCallback, new VungleException(26));
                Vungle.deInit();
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                return;
            }

            final VungleApiClient vungleApiClient = a.a(VungleApiClient.class);
            // When vungleApiClient.e() returns true, setup aborts with code 33 and the app id is
            // never passed to the client.
            if (vungleApiClient.e()) {
                Vungle.onError(initCallback, new VungleException(33));
                Vungle.deInit();
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                return;
            }

            vungleApiClient.a(d);
            if (config != null) {
                vungleApiClient.a(config.a());
            }
            com.vungle.warren.tasks.g jobCreator = a.a(com.vungle.warren.tasks.g.class);
            o adLoadManager = a.a(o.class);
            adLoadManager.a(jobCreator);
            // Consent set before this run is written to the repository. Otherwise the stored
            // consentIsImportantToVungle record is loaded, and a missing record clears both the
            // consent and its version.
            if (Vungle._instance.consent.get() != null) {
                Vungle.saveGDPRConsent(repository,Vungle._instance.consent.get(),
                        Vungle._instance.consentVersion);
            } else {
                com.vungle.warren.b.i consentRecord =
                        repository.a("consentIsImportantToVungle", com.vungle.warren.b.i.class).get();
                if (consentRecord == null) {
                    Vungle._instance.consent.set(null);
                    Vungle._instance.consentVersion = null;
                } else {
                    Vungle._instance.consent.set(Vungle.getConsent(consentRecord));
                    Vungle._instance.consentVersion = Vungle.getConsentMessageVersion(consentRecord);
                }
            }

            // CCPA follows the same pattern, except that the looked-up record is passed to
            // getCCPAStatus even when it is null.
            if (Vungle._instance.ccpaStatus != null) {
                Vungle.updateCCPAStatus(repository,Vungle._instance.ccpaStatus);
            } else {
                com.vungle.warren.b.i consentRecord = repository.a("ccpaIsImportantToVungle",
                        com.vungle.warren.b.i.class).get();
                Vungle._instance.ccpaStatus = Vungle.getCCPAStatus(consentRecord);
            }

            // The appId record is reused if present, or created if not, then set to the current id
            // and saved.
            com.vungle.warren.b.i consentRecord =
                    repository.a("appId", com.vungle.warren.b.i.class).get();
            if (consentRecord == null) {
                consentRecord = new com.vungle.warren.b.i("appId");
            }
            consentRecord.a("appId", d);
            try {
                repository.b(consentRecord);
            } catch (DatabaseHelper.DBException e) {
                // Unlike the earlier failure paths, this one reports code 26 only when a callback
                // exists.
                if (initCallback != null) {
                    Vungle.onError(initCallback, new VungleException(26));
                }
                Vungle.deInit();
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                return;
            }
        }
        // Reached after a successful first-time setup and on every later run, with the callback
        // read fresh from b.b.
        Vungle._instance.configure(b.b.get());
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
