/*
 * Network callback for a JsonObject call. When response.d() returns true, it sets the boolean
 * "reported" to true in the given SharedPreferences and logs the save. A failed call leaves the
 * preferences unchanged.
 */
package com.vungle.warren;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.JsonObject;

class Da implements com.vungle.warren.network.c_2<JsonObject> {
    final Vungle b;
    final SharedPreferences a;

    Da(Vungle v, SharedPreferences p) {
        b = v;
        a = p;
    }

    @Override
    public void a(com.vungle.warren.network.b_2<JsonObject> call, com.vungle.warren.network.g<JsonObject> response) {
        if (response.d()) {
            SharedPreferences.Editor editor = a.edit();
            editor.putBoolean("reported", true);
            // apply writes to disk asynchronously, so the flag may not be persisted yet when this
            // method returns.
            editor.apply();
            Log.d(Vungle.TAG, "Saving reported state to shared preferences");
        }
    }

    @Override
    public void a(com.vungle.warren.network.b_2<JsonObject> call, Throwable t) {
        // Failures are ignored
    }
}
