/*
 * Declares a no-argument callback, onComplete, with no result.
 */
package com.cydelor.storyart.app.mv.videocrop;

public interface OnCompleteListener {
    void onComplete();
}
