// Stand-in for OnFailureListener of Google Play services Tasks, which Maven Central does not
// serve.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
