// Stand-in for Task of Google Play services Tasks (com.google.android.gms:play-services-tasks),
// which Maven Central does not serve. Only the members the app calls. A Task here is always
// already complete: listeners run at once on the calling thread.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);
}
