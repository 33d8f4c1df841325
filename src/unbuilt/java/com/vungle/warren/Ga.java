/*
 * Runnable that merges up to five caller-supplied strings into the repository record keyed
 * incentivizedTextSetByPub. The record is loaded, or created if missing. Each non-empty input
 * among title, body, continue, close and userID is written into it, and the record is saved only
 * if at least one was written.
 */
package com.vungle.warren;

import android.text.TextUtils;
import android.util.Log;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.vungle.warren.persistence.DatabaseHelper;

final class Ga implements Runnable {
    final  ra a;
    final  String b;
    final  String c;
    final  String d;
    final  String e;
    final  String f;

    Ga(ra l, String title, String body, String continueText, String closeText,
        String userId) {
        a = l;
        b = title;
        c = body;
        d = continueText;
        e = closeText;
        f = userId;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        // When not initialized, the run only logs an error and ends the thread scope; nothing is
        // read or written.
        if (!Vungle.isInitialized()) {
            Log.e(Vungle.TAG, "Vungle is not initialized");
            MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
            return;
        }

        final com.vungle.warren.persistence.J repository = a.a(com.vungle.warren.persistence.J.class);
        com.vungle.warren.b.i consentRecord =
                repository.a("incentivizedTextSetByPub", com.vungle.warren.b.i.class).get();
        if (consentRecord == null) {
            consentRecord = new com.vungle.warren.b.i("incentivizedTextSetByPub");
        }

        boolean needUpdate = false;

        // TextUtils.isEmpty treats null and "" alike, so either skips the field. Only written
        // fields change, so a null argument never replaces a value set earlier. Example: title "A"
        // with the other four null gives one write and one save.
        if (!TextUtils.isEmpty(b)) {
            consentRecord.a("title", b);
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(c)) {
            consentRecord.a("body", c);
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(d)) {
            consentRecord.a("continue", d);
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(this.e)) {
            consentRecord.a("close", this.e);
            needUpdate = true;
        }
        if (!TextUtils.isEmpty(f)) {
            consentRecord.a("userID", f);
            needUpdate = true;
        }

        // A DBException on save is only printed, and the caller gets no signal of the failure.
        if (needUpdate) {
            try {
                repository.b(consentRecord);
            } catch (DatabaseHelper.DBException e) {
                e.printStackTrace();
            }
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
