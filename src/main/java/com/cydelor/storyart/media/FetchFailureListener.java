/*
 * Reports a failed remote config fetch to the callback, if one was given, as a false result.
 */
package com.cydelor.storyart.media;

import com.google.android.gms.tasks.OnFailureListener;

class FetchFailureListener implements OnFailureListener {

    final RemoteConfigManager manager;
    final RemoteConfigManager.FetchCallback callback;

    FetchFailureListener(RemoteConfigManager manager, RemoteConfigManager.FetchCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        if (callback != null) {
            callback.onResult(false);
        }
    }
    
}
