package com.vungle.warren;

import com.vungle.warren.error.VungleException;

/**
 * Stand-in for the Vungle SDK's play callback (see Vungle), with the members as the app's
 * listeners name them: a start, b click, c and d the SDK's other notices, e the close.
 */
public interface PlayAdCallback {
    void a(String placementId);

    void b(String placementId);

    void c(String placementId);

    void d(String placementId);

    void e(String placementId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);

    void onError(String placementId, VungleException exception);
}
