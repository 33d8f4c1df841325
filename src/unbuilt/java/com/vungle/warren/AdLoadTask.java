/*
 * Runs one ad load request through a fixed series of checks and ends in either one failure call to
 * callback.a with a VungleException code, one success call, or a hand-off to o.access$21900 or
 * o.access$22000 that receives the callback. The checks run in order: manager.l must be
 * initialized, a placement must exist for request.a, and o.access$22500 must return false. Only
 * then is the stored advertisement looked up and, for d() == 1 placements, possibly deleted. A
 * four-way branch then picks the outcome. Every outcome reads or writes through the shared manager
 * fields.
 */
package com.vungle.warren;

import android.util.Log;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.vungle.warren.error.VungleException;
import com.vungle.warren.persistence.DatabaseHelper;

class AdLoadTask implements Runnable {

    final w callback;
    final o.c_2 request;
    /**
     * Comes from the constructor, while advertisement.b receives the clock at run time, so the two
     * stamps differ by however long the task waited before running.
     */
    final long requestTime;
    final o manager;

    AdLoadTask(o manager, w callback, o.c_2 request, long requestTime) {
        this.manager = manager;
        this.callback = callback;
        this.request = request;
        this.requestTime = requestTime;
    }

    /**
     * Turns one load request into a single callback outcome. Every exit path pairs
     * IxnodorThreadStart with IxnodorThreadEnd, so any new early return must call the end
     * method too.
     */
    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // This check comes first, so while manager.l is not initialized nothing is looked up and
        // the load fails with code 9.
        if (!manager.l.isInitialized()) {
            callback.a(new VungleException(9), request.a, null);
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }

        // The placement is looked up by request.a and read at once with get(). A null result fails
        // with code 13 before any advertisement work.
        com.vungle.warren.b.p placement =
                manager.e.a(request.a, com.vungle.warren.b.p.class).get();
        if (placement == null) {
            callback.a(new VungleException(13), request.a, null);
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }

        // A true result from o.access$22500 for this placement and request.b stops the load with
        // code 28 before any advertisement is fetched.
        if (o.access$22500(manager, placement, request.b)) {
            callback.a(new VungleException(28), request.a, null);
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }

        // The advertisement is looked up by placement.c() and may be null, so each branch below
        // either checks for null or depends on its branch condition.
        com.vungle.warren.b.c_2 advertisement = manager.e
                .c(placement.c()).get();

        // For placements whose d() is 1, a stored ad whose b().b() differs from request.b is
        // deleted through manager.e.a(advertisement.p()). A database failure here ends the load
        // with code 26.
        if (placement.d() == 1) {
            if (advertisement != null && advertisement.b().b() != request.b) {
                try {
                    manager.e.a(advertisement.p());
                } catch (DatabaseHelper.DBException e) {
                    callback.a(new VungleException(26), request.a, null);
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                    return;
                }
            }
        }
        // The outcomes are tried in this order: a ready ad (success), an ad present but not ready
        // (download its content), a snoozed placement (code 1), and otherwise a fetch of new data.
        if (advertisement != null && manager.a(advertisement)) {
            // On success, manager.d.b gets the placement id before the callback receives both the
            // placement and the advertisement.
            manager.d.b(request.a);
            callback.a(request.a, placement, advertisement);
        } else if (o.access$22600(manager, advertisement)) {
            Log.d(o.a, "Found valid adv but not ready - downloading content");
            Va config = manager.j.c.get();
            // As in the fresh-download path below, a missing config does not fail here. With a
            // config and h.a() below config.c(), the ad is set to status 4 and the load ends with
            // code 19.
            if (config != null && manager.h
                    .a() < config.c()) {
                // The status write is skipped when the ad already has status 4, which saves a
                // database update.
                if (advertisement.t() != 4) {
                    try {
                        manager.e.a(advertisement, request.a, 4);
                    } catch (DatabaseHelper.DBException e) {
                        callback.a(new VungleException(26), request.a, null);
                        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                        return;
                    }
                }
                callback.a(new VungleException(19), request.a, null);
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                return;
            }

            // Before the re-download, the ad is set to status 0 unless it already has it. Then
            // requestTime and the current clock are stored on it. The callback is passed on to
            // o.access$21900 and is not called here.
            o.access$22800(manager, request.a, true);
            if (advertisement.t() != 0) {
                try {
                    manager.e.a(advertisement, request.a, 0);
                } catch (DatabaseHelper.DBException e) {
                    callback.a(new VungleException(26), request.a, null);
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                    return;
                }
            }
            advertisement.a(requestTime);
            advertisement.b(System
                    .currentTimeMillis());
            o.access$21900(manager, request, advertisement, callback);
        } else if (placement.e() > System.currentTimeMillis()) {
            callback.a(new VungleException(1), request.a, null);
            Log.w(o.a, "Placement " + placement.c() + " is  snoozed");
            if (placement.f()) {
                // It is not only snoozed but also sleeping. Let's reschedule it after that.
                Log.d(o.a, "Placement " + placement.c() + " is sleeping rescheduling it ");
                manager.a(placement, request.b, placement.e() - System.currentTimeMillis());
            }
        } else {
            Log.i(o.a, "didn't find cached adv for " + request.a + " downloading ");

            // Any stored ad is set to status 4 before new data is fetched. A write failure ends
            // the load with code 26.
            if (advertisement != null) {
                try {
                    manager.e.a(advertisement, request.a, 4);
                } catch (DatabaseHelper.DBException e) {
                    callback.a(new VungleException(26), request.a, null);
                    MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                    return;
                }
            }
            Va config = manager.j.c.get();
            if (config != null && manager.h
                    .a() < config.c()) {
                // The code is 18 when placement.f() is true and 17 when it is false.
                int errorCode = placement.f() ? 18 : 17;
                callback.a(new VungleException(errorCode), request.a, null);
                MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
                return;
            }
            Log.d(o.a, "No adv for placement " + placement
                    .c() + " getting new data ");
            // Both download paths call o.access$22800 with request.a and true before handing off.
            o.access$22800(manager, request.a, true);
            o.access$22000(manager, request, placement, callback);
        }
        // Only the success, snoozed and two hand-off paths reach this line; every other path
        // closes the dispatcher bracket itself before returning.
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
