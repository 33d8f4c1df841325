/*
 * Common base for the provider adapters: callback classes read listener directly,
 * ChainLoadListener sets failed when a load errors, and the non-null providers clear context on
 * destroy.
 */
package com.cydelor.ads.video;

import android.app.Activity;
import android.content.Context;

abstract class RewardedAdBase {

    final String advertiseKey;
    VideoAdListener listener;
    boolean failed = false;
    Context context;

    RewardedAdBase(Context context, String advertiseKey) {
        this.context = context;
        this.advertiseKey = advertiseKey;
    }

    void setListener(VideoAdListener listener) {
        this.listener = listener;
    }

    abstract boolean isReady();
    abstract void load();
    abstract void show(Activity activity);
    abstract void destroy();
}
