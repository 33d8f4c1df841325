/*
 * Listener with an a(placementId) method and an a(placementId, VungleException) overload.
 */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface H {
    void a(String placementId);

    void a(String placementId, VungleException exception);
}
