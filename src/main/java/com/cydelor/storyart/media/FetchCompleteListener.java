/*
 * Handles completion of a remote config fetch: on success it activates the fetched values on the
 * manager's config and reports true, otherwise it reports false.
 */
package com.cydelor.storyart.media;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

class FetchCompleteListener implements OnCompleteListener<Void> {

    final RemoteConfigManager manager;
    final RemoteConfigManager.FetchCallback callback;

    FetchCompleteListener(RemoteConfigManager manager, RemoteConfigManager.FetchCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            Log.d("FirebaseRemoteConfig", "fetch onComplete success");
            manager.remoteConfig.activateFetched();
            if (callback != null) {
                callback.onResult(true);
            }
            return;
        }
        // A failed task reaches this point and also reaches FetchFailureListener, since fetch
        // attaches both, so the callback can receive false twice.
        if (callback != null) {
            callback.onResult(false);
        }
    }


}
