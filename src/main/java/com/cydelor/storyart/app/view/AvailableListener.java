/*
 * Callback that PreviewImageView fires with whether its newly set bitmap is non-null.
 */
package com.cydelor.storyart.app.view;

public interface AvailableListener {

    void onAvailableChanged(boolean available);
}
