/*
 * Forwards a TextureView's surface lifecycle to the owning MvTextureView's player. An available
 * surface is stored on the owner and passed to the player's observers, and a destroyed one is
 * cleared from both. It reads and writes the owner's package-private fields directly.
 */
package com.cydelor.storyart.app.view;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.cydelor.common.utils.LogUtil;

class MvSurfaceListener implements TextureView.SurfaceTextureListener {
    final MvTextureView owner;

    MvSurfaceListener(MvTextureView owner) {
        this.owner = owner;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.i("MvTextureView", "xbbo surface Texture destroy = " + surface +
                ", observable=" + owner.player + ", detach="+owner.detached);
        if (owner.player != null) {
            owner.surfaceTexture = null;
            owner.player.clearTexture();

        }
        if (owner.detached) {
            owner.player = null;
            owner.template = null;
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself; releasing it
        // falls to whoever holds it.
        return false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
            int height) {
        LogUtil.i("MvTextureView", "xbbo surface Texture available = " + surface +
                ", observable=" + owner.player);
        // With a null player the surface is not stored, so no observer receives it.
        if (owner.player != null) {
            owner.surfaceTexture = surface;
            owner.player.notifyObservers(surface);

        }

    }
}
