/*
 * Renders a still Bitmap through the native player on a GL surface, with effect parameters applied
 * each frame by a RenderParamApplier. setImage runs on the caller's thread: it records the bitmap
 * and its sizes, then queues a TextureReleaseTask onto the GL thread, which deletes any previous
 * texture and asks for a redraw. The next onDrawFrame sees the empty texture id and uploads the
 * bitmap. onSurfaceCreated sets up the player and wakes waiters on surfaceLock, and onPause
 * destroys the player and clears surfaceReady.
 */
package com.cydelor.render.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.effect.apply.RenderParamApplier;
import com.cydelor.f.concurrent.TimedGetter;
import com.cydelor.f.render.GlTextures;
import com.cydelor.lurker.player.NativePlayer;

import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This provides render for views using GL.
 */
class EditRenderSurface extends RenderSurfaceBase<RenderParamApplier> {
  /**
   * Sentinel for no loaded texture, shared by every instance; textureId is compared against it to
   * decide when to upload and when to delete.
   */
  static int emptyTextureId = GlTextures.noTexture;

  /**
   * Package-visible so TextureReleaseTask can delete and reset it.
   */
  int textureId = emptyTextureId;
  protected int imageWidth;
  protected int imageHeight;

  protected int outputWidth;
  protected int outputHeight;

  protected int contentWidth;
  protected int contentHeight;

  protected TimedGetter<Boolean> finishCallback;

  private Bitmap bitmap;


  EditRenderSurface(Context context) {
    super(context, false, 0);
  }

  @Override
  public void onPause() {
    super.onPause();
    LogUtil.debug("EditSurface", "onDestroy");
    if (null != finishCallback) {
        // Waits at most two seconds for the finish callback before the player is destroyed; the
        // returned value is ignored.
        finishCallback.get(2000L, TimeUnit.MILLISECONDS);
    }
    player.destroy();
    // Reset without deleting, so the next frame after the surface returns uploads the bitmap
    // again.
    textureId = emptyTextureId;
    surfaceReady = false;
  }

  public int getOutputHeight() {
    return outputHeight;
  }

  public int getOutputWidth() {
    return outputWidth;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}

  @Override
  public void onDrawFrame(GL10 glUnused) {
    GLES20.glClearColor(0f, 0f, 0f, 0f);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

    // Uploads only after setImage's release task or onPause has cleared the id, so one bitmap is
    // uploaded once.
    if (textureId == emptyTextureId && bitmap != null) {
      // initTexture
      textureId = GlTextures.loadTexture(bitmap);
      player.setSrcImage(textureId, imageWidth, imageHeight);
      player.setContentSize(contentWidth, contentHeight);
    }

    player.preProcess();

    // Every effect parameter is applied again on each frame before drawing.
    engine.reapplyAll();
    player.drawToScreen();

    int[] procSize = player.getProcSize();
    // With no processed size reported, the output size keeps the bitmap size set by setImage.
    if (procSize != null) {
      outputWidth = procSize[0];
      outputHeight = procSize[1];
      notifyFrameSize(procSize[0], procSize[1]);
    }
  }

  @Override
  public void onSurfaceChanged(GL10 glUnused, int width, int height) {
      LogUtil.info("EditSurface", "onSurfaceChanged w " + width + " h " + height);
    surfaceWidth = width;
    surfaceHeight = height;
    // The player's region of interest spans the whole new surface.
    player.setSurfaceROI(0, 0, surfaceWidth, surfaceHeight);
  }

  @Override
  public void onSurfaceCreated(GL10 glUnused, EGLConfig unused) {
      LogUtil.info("EditSurface", "onSurfaceCreated");
    // Marks every parameter dirty so all of them are applied again for the new context.
    engine.markAllDirty();
    player.setScreenBgColor(renderBgColor);
    player.initGl();

    synchronized (surfaceLock) {
      surfaceReady = true;
      surfaceLock.notifyAll();
    }
    if (surfaceCreatedCallback != null) {
      surfaceCreatedCallback.onSurfaceReady();
    }

    GLES20.glClearColor(0f, 0f, 0f, 0f);
    GLES20.glEnable(GLES20.GL_BLEND);
    requestRender();
  }

  @Override
  public void setContentSize(final int width,
                             final int height) {
    super.setContentSize(width, height);
    contentWidth = width;
    contentHeight = height;
  }

  @Override
  public RenderParamApplier createEngine(Context context, NativePlayer player) {
    return new RenderParamApplier(context, player);
  }

  public void setImage(final Bitmap image) {
    bitmap = image;
    // All three size pairs start at the bitmap size; a null image throws a NullPointerException
    // here.
    contentWidth = imageWidth = outputWidth = image.getWidth();
    contentHeight = imageHeight = outputHeight = image.getHeight();
    engine.setSize(imageWidth, imageHeight);
    LogUtil.debug("EditSurface", "setImage w " + imageWidth + " h " + imageHeight);

    // The bitmap is stored before the release task is queued, so the redraw that task requests
    // uploads the new image.
    queueEvent(new TextureReleaseTask(this));
  }
}
