// Stand-in for OnCompleteListener of Google Play services Tasks, which Maven Central does not
// serve.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
