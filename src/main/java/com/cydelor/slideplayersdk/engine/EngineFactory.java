/*
 * Static entry point that builds a new PlayerController on each call.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;

public final class EngineFactory {

    public static PlayerController create(Context context) {
        return new PlayerController(context);
    }
}
