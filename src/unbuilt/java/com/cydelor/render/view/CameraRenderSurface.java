/*
 * Renders live camera frames through the native player. Frames come either from a SurfaceTexture,
 * for source type 2, or from YUV byte arrays queued for upload. onSurfaceCreated creates the
 * texture, attaches any SurfaceTexture already set, starts the engine and player and wakes waiters
 * on surfaceLock. Each onDrawFrame pulls the latest frame, applies a pending content resize and
 * draws, then reports the processed size and the output texture to listeners. Rendering happens
 * only on demand, so a frame is drawn only after something calls requestRender.
 */
package com.cydelor.render.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.effect.apply.CamRenderEngine;
import com.cydelor.f.render.GlTextures;
import com.cydelor.lurker.player.NativePlayer;
import com.cydelor.render.constant.SrcType;
import com.cydelor.render.param.FaceInfo;
import com.cydelor.render.param.ParamPixelData;
import com.cydelor.render.param.ParamRawFrame;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class CameraRenderSurface extends RenderSurfaceBase<CamRenderEngine> {
  protected int cameraWidth;
  protected int cameraHeight;

  protected int outputWidth;
  protected int outputHeight;

  protected int contentWidth;
  protected int contentHeight;

  /**
   * Set from srcType in the constructor and in setInputType; true reads frames from
   * surfaceTexture, false from cameraFrame.
   */
  boolean useSurfaceTexture = true;
  private int textureId;
  private SurfaceTexture surfaceTexture;
  /**
   * When set, the next drawn frame applies contentWidth and contentHeight again, once, and clears
   * the flag.
   */
  private boolean sizeChanged = false;
  /**
   * Gates all drawing in onDrawFrame; onSurfaceCreated sets it true for each new surface.
   */
  private boolean frameEnabled = true;
  /**
   * Latest frame for the byte-array path; its size must match cameraWidth and cameraHeight before
   * it is uploaded.
   */
  ParamPixelData cameraFrame;
  Object frameLock = new Object();
  private long frameCount = 0; // 总帧数
  /**
   * Taken on the first drawn frame; the logged frame rate is averaged from this point.
   */
  private long fpsStartTime = 0;
  /**
   * Debug-only totals of draw time and frame count since the last performance log, both reset
   * every 30 frames.
   */
  private long drawCostTotal = 0;
  private long logFrameCount = 0;

  CameraRenderSurface(Context context, boolean passThrough, int srcType) {
    super(context, passThrough, srcType);
    // source type 2 delivers camera frames through a SurfaceTexture
    useSurfaceTexture = (this.srcType == 2);
    cameraFrame = new ParamPixelData();
  }

  /**
   * Needs both a SurfaceTexture and a created texture, so it does nothing until setSurfaceTexture
   * and onSurfaceCreated have both run; failures are only printed.
   */
  final void attachSurfaceTexture() {
    if (surfaceTexture != null && textureId != 0) {
      try {
        LogUtil.info("CamSurface", "attachSurfaceTexture");
        surfaceTexture.attachToGLContext(textureId);
      } catch (Exception info) {
        info.printStackTrace();
      }
    }
  }

  /**
   * Latches the newest camera image into the texture, for source type 2 only; on an exception the
   * trace is printed and drawing goes on.
   */
  private void updateSurfaceTexture() {
    if (2 == srcType && surfaceTexture != null && textureId != 0) {
      try {
        LogUtil.info("CamSurface", "updateSurfaceTexture");
        surfaceTexture.updateTexImage();
      } catch (Exception info) {
        info.printStackTrace();
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    player.destroy();
    surfaceReady = false;
  }

  public int getOutputHeight() {
    return outputHeight;
  }

  public int getOutputWidth() {
    return outputWidth;
  }

  public long getTimestamp() {
    // Returns the SurfaceTexture frame timestamp only on the SurfaceTexture path, and 0 on the
    // byte-array path or before a SurfaceTexture is set.
    return useSurfaceTexture ? (surfaceTexture != null ? surfaceTexture.getTimestamp() : 0) : 0;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {}

  @Override
  public void onDrawFrame(GL10 glUnused) {
    frameCount++;
    if (fpsStartTime <= 0) {
      fpsStartTime = System.currentTimeMillis();
    }

    // glFinish waits for queued GL work so the timing covers completed rendering; a count of 0
    // opens a new 30-frame window.
    if (debugMode) {
      GLES20.glFinish();
      if (logFrameCount == 0) {
        LogUtil.info("CamSurface", "performance-log onDrawFrame start");
      }
      logFrameCount++;
    }

    long timestamp = System.currentTimeMillis();
    // Average rate since the first frame: 300 frames over 10000 ms logs 30.0. On the first frame
    // the elapsed time can be 0, which float division turns into Infinity rather than an
    // exception.
    LogUtil.debug("CamSurface", "预览帧率=" +
            (1000f * frameCount / (System.currentTimeMillis() - fpsStartTime)));

    if (frameEnabled) {
      final long cameraTime = System.currentTimeMillis();
      if (useSurfaceTexture) {
        updateSurfaceTexture();
        LogUtil.info("CamSurface", "updateSurfaceTexture takes time="+ (System.currentTimeMillis()
                - cameraTime));
      } else if (cameraFrame.pixels != null) {
        // A frame whose size differs from the last size set by setCameraSize or refreshYuvData is
        // skipped whole: the method returns before clearing or drawing.
        if (cameraWidth != cameraFrame.width || cameraHeight != cameraFrame.height) {
          return;
        }
        player.setCameraData(this.cameraFrame.pixels, this.cameraFrame.width,
                this.cameraFrame.height, this.cameraFrame.stride, this.cameraFrame.isFlipped);
        LogUtil.info("CamSurface", "setCameraData takes time="+ (System.currentTimeMillis() - cameraTime));
      }

      // The frame time is the SurfaceTexture timestamp, or 0 on the byte-array path.
      setFrameTime(getTimestamp());
      GLES20.glClearColor(0f, 0f, 0f, 0f);
      GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

      if (sizeChanged) {
        sizeChanged = false;
        setContentSize(contentWidth, contentHeight);
      }

      // beginFrame readies the engine before drawContent returns the processed texture id, which
      // texture listeners receive below.
      engine.beginFrame();
      int tex = player.drawContent();

      // 执行绘制
      player.drawToScreen();

      int[] procSize = player.getProcSize();
      if (procSize != null) {
        outputWidth = procSize[0];
        outputHeight = procSize[1];
        notifyFrameSize(procSize[0], procSize[1]);
      }

      // Listeners get the output size, which keeps its previous value when the player reported no
      // processed size.
      notifyTextureUpdate(tex, outputWidth, outputHeight);

      if (debugMode) {
        GLES20.glFinish();
        drawCostTotal += (System.currentTimeMillis() - timestamp);
        // Every 30 debug frames the mean draw time is logged, then both counters reset: 450 ms
        // over 30 frames logs 15, since integer division drops any remainder.
        if (logFrameCount >= 30) {
          LogUtil.info("CamSurface", "performance-log onDrawFrame end , cost = " + (drawCostTotal
                  / logFrameCount));
          logFrameCount = 0;
          drawCostTotal = 0;
        }
      } else {
        LogUtil.info("CamSurface", "onDraw takes time="+ (System.currentTimeMillis() - timestamp));
      }
    }
  }

  @Override
  public void onSurfaceChanged(GL10 glUnused, int width, int height) {
    LogUtil.info("CamSurface", "onSurfaceChanged w: " + width + " h: " + height);
    surfaceWidth = width;
    surfaceHeight = height;
    player.setSurfaceROI(0, 0, surfaceWidth, surfaceHeight);
  }

  @Override
  public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
    LogUtil.info("CamSurface", "onSurfaceCreated");
    // Each new GL context gets a fresh texture and re-enabled drawing, and a SurfaceTexture set
    // before the surface existed is attached here.
    frameEnabled = true;
    textureId = GlTextures.createTexture();
    attachSurfaceTexture();
    engine.initEngine();
    player.initGl();

    // The texture is handed to the player flagged as OES.
    bindTexture(textureId, true);
    player.setScreenBgColor(renderBgColor);

    // surfaceReady is set under surfaceLock and every waiter is notified before the ready callback
    // runs.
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
  public void setContentSize(final int width, final int height) {
    super.setContentSize(width, height);

    contentWidth = width;
    contentHeight = height;
  }

  @Override
  public void setFaceInfo(FaceInfo faceInfo) {
    super.setFaceInfo(faceInfo);
  }

  @Override
  public void setHairTrackInfo(ParamRawFrame hairTrackInfo) {
    super.setHairTrackInfo(hairTrackInfo);
  }

  @Override
  public void setSurfaceTexture(SurfaceTexture surface) {
    // A null texture is ignored. Otherwise this installs the frame listener and queues a
    // CamJobRunnable with queueEvent.
    if (surface == null) {
      return;
    }
    LogUtil.info("CamSurface", "setSurfaceTexture");
    this.surfaceTexture = surface;
    this.surfaceTexture.setOnFrameAvailableListener(new CamFrameListener(this));
    this.queueEvent(new CamJobRunnable(this));
  }

  private void bindTexture(final int texId, final boolean isOES) {
    player.setCameraTexture(texId, isOES);
  }

  /**
   * This size is also the reference that onDrawFrame checks byte-array frames against, and the
   * player and engine output follow it.
   */
  public void setCameraSize(final int width, final int height) {
    cameraWidth = width;
    cameraHeight = height;
    LogUtil.debug("CamSurface", "performance-log setCameraSize: " +" w "+ width + " h " +
            height);
    player.setCameraSize(width, height);
    engine.setOutputSize(width, height);
  }

  /**
   * Renders on demand: a frame is drawn after requestRender, not continuously.
   */
  @Override
  protected void initRenderer() {
    setRenderer(this);
    setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
  }

  @Override
  public CamRenderEngine createEngine(Context context, NativePlayer player) {
    return new CamRenderEngine(context, player);
  }

  public void setInputType(SrcType type) {
    // An unchanged type does nothing; otherwise the input switches between the SurfaceTexture and
    // byte-array paths and a redraw is requested.
    if (type.type() == this.srcType) {
      return;
    }
    Log.e("CamSurface", "inputType changed: " + type);
    this.srcType = type.type();
    useSurfaceTexture = 2 == srcType;
    player.setSrcType(srcType);
    requestRender();
  }

  public void refreshYuvData(final byte[] data, final int width,
                                    final int height, final int stride, final boolean flipped) {
    // Ignored on the SurfaceTexture path. Sets the expected camera size on the caller's thread,
    // then hands the data to a CamFrameUploader through queueEvent.
    if (useSurfaceTexture) {
      return;
    }
    LogUtil.debug("CamSurface", "refresh: yuv" +" w "+ width + " h " + height);
    cameraWidth = width;
    cameraHeight = height;
    CamFrameUploader uploader = new CamFrameUploader(this, data, width, height, stride, flipped);
    queueEvent(uploader);
  }

  public void setMirror(int flag, boolean mirror) {
    player.setCameraParam(flag, mirror);
  }


  /**
   * Needs at least four entries, passed in order to setClipROI; a shorter array throws
   * ArrayIndexOutOfBoundsException.
   */
  public void setViewport(int[] viewport) {
    player.setClipROI(viewport[0], viewport[1], viewport[2], viewport[3]);
  }
}
