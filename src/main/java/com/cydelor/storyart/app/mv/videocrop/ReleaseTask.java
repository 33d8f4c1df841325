/*
 * Frees a VideoCropRenderer's SurfaceTexture and GL texture, wrapped in MobileDispatcher's thread
 * start and end calls.
 */
package com.cydelor.storyart.app.mv.videocrop;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.slideplayersdk.util2.GlesSupport;

class ReleaseTask implements Runnable {

    final VideoCropRenderer owner;

    ReleaseTask(VideoCropRenderer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (this.owner.surfaceTexture != null) {
            this.owner.surfaceTexture.release();
            // Clearing after release makes a second run skip both steps.
            this.owner.surfaceTexture = null;
        }
        // Texture name 0 means no texture in GL, so only a positive id is deleted.
        if (this.owner.textureId > 0) {
            GlesSupport.deleteTexture(this.owner.textureId);
            this.owner.textureId = 0;
        }
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
