/*
 * Queued by EditRenderSurface.setImage: deletes the surface's texture if one is loaded and resets
 * the id to the empty sentinel. It then requests a frame, and that frame's onDrawFrame uploads the
 * new bitmap.
 */
package com.cydelor.render.view;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.f.render.GlTextures;

class TextureReleaseTask implements Runnable {
    final EditRenderSurface surface;

    TextureReleaseTask(EditRenderSurface surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        MobileDispatcher.IxnodorThreadStart();
        if (surface.textureId != EditRenderSurface.emptyTextureId) {
            GlTextures.deleteTexture(surface.textureId);
            surface.textureId = EditRenderSurface.emptyTextureId;
        }
        surface.requestRender();

        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run");
    }
}
