/*
 * Plays a muted video through Android's MediaPlayer into a SurfaceTexture and gives the renderer
 * the decoded frames as an OES texture id carried by a FrameBuffer. setSource() stores the Uri and
 * creates the player, which prepares asynchronously; a play() made before onPrepared() is deferred
 * through pendingPlay. glInit(), updateTexture() and glUnInit() attach, refresh and detach the GL
 * texture. A delivered frame or the render-start info event marks the engine prepared, and the
 * integer state (1 init, 2 playing, 3 resumed, 4 paused, 5 stopped, 0 destroyed) gates the control
 * calls.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.codec.FrameBuffer;
import com.cydelor.slideplayersdk.observer.PlayerState;
import com.cydelor.slideplayersdk.util.ErrorMessages;
import com.cydelor.slideplayersdk.util2.GlesSupport;

/**
 * Registers itself for player preparation, size, info and error events and for SurfaceTexture
 * frame arrivals, so every callback updates this object's fields.
 */
class DecodeEngineMP extends DecodeEngine
        implements SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "DecodeEngineMP";

    /**
     * Null before setSource() and after destroy(); each control method returns early while it is
     * null.
     */
    private MediaPlayer mediaPlayer;
    private SurfaceTexture surfaceTexture;
    /**
     * Wraps surfaceTexture as the player's output and is released after it in destroy().
     */
    private Surface surface;
    /**
     * OES texture the SurfaceTexture is attached to; 0 means none, which makes isPrepared() false
     * and bindTexture() disable the frame buffer.
     */
    private int textureId;
    /**
     * Set when play() arrives before preparation; onPrepared() replays play(), and pause() clears
     * it.
     */
    private boolean pendingPlay;

    /**
     * Frame buffer handed to the renderer; it carries the texture id and the video size and is
     * enabled only while a positive texture id is bound.
     */
    private FrameBuffer decoder;
    private Thread decodeThread;

    private Uri uri = null;
    private boolean playerPrepared = false;
    /**
     * Set by the first render-start event or by info code 805, so the init cost is measured at
     * most once.
     */
    private boolean renderStarted = false;
    /**
     * Remembers state while a seek is held by holdSeek(true), so holdSeek(false) knows whether to
     * resume.
     */
    protected int holdState = 0;

    public DecodeEngineMP(Context context) {
        super(context);
        observable = PlayerState.create("MediaPlayer", "预览");
        useCodec = true;
        // The frame buffer is created here and never nulled, so getCurrentFrame() always returns
        // an object, which stays disabled until a texture is bound.
        initDecoder();
    }

    private void initMediaPlayer() {
        // Keeps one player per engine until destroy() nulls it; a second setSource() only updates
        // uri and the frame info.
        if(mediaPlayer != null) return;

        // initCostMs holds the start timestamp until onInfo() turns it into an elapsed time.
        state = 1;
        initCostMs = System.currentTimeMillis();

        mediaPlayer = new MediaPlayer();
        // playerPrepared stays false until onPrepared(). play() and resume() depend on it.
        notifyStarted();
        playerPrepared = false;

        LogUtil.logI(TAG, "lifecycle-initMediaPlayer,self: " + this.hashCode());

        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        try {
            // A stored uri wins; otherwise a path not starting with '/' is opened as an asset
            // through its file descriptor, offset and length, and an absolute path is parsed as a
            // Uri.
            if (uri != null) {
                mediaPlayer.setDataSource(context, uri);
            } else if (!path.startsWith("/")) {
                AssetFileDescriptor fd = context.getAssets().openFd(path);
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } else {
                mediaPlayer.setDataSource(context, Uri.parse(path));
            }
            // Both channels at 0 mute playback.
            mediaPlayer.setVolume(0, 0);

            // The output surface is set before prepareAsync(); preparation then ends in
            // onPrepared() or in onError().
            setupSurface();
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.logE(TAG, "lifecycle-视频初始化解析出错,self: " + this.hashCode());
            e.printStackTrace();
            dispatchError(TAG, 111, ErrorMessages.getErrorMessage(111));
        }
    }

    private void setupSurface() {
        // Returns early when a texture already exists; destroy() nulls it, so a player created
        // after destroy() gets a new texture and surface.
        if (surfaceTexture != null) {
            return;
        }
        // Created and immediately detached, so glInit() can later attach it to a real OES texture
        // on the GL thread.
        surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.detachFromGLContext();
        surfaceTexture.setOnFrameAvailableListener(DecodeEngineMP.this);
        if (mediaPlayer != null) {
            LogUtil.logI(TAG, "lifecycle-operation-setMediaPlayerSurface,self: " + this.hashCode());
            // The Surface is built only when a player exists to receive it.
            surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
        }
    }

    private void initDecoder() {
        // Starts with zero size; onVideoSizeChanged() supplies the real one.
        decoder = new FrameBuffer(0, 0, 6);
        decoder.setEnabled(false);
    }

    private void waitForThread() {
        // Blocks until the decode thread ends; if the wait is interrupted, the reference is still
        // cleared.
        if (decodeThread != null && decodeThread.isAlive()) {
            try {
                decodeThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        decodeThread = null;
    }

    @Override
    public void loadSource(String path, boolean looping) {
        // A null or empty path is logged and ignored; otherwise it is parsed as a Uri and goes
        // through setSource().
        if (TextUtils.isEmpty(path)) {
            LogUtil.logE(TAG, "load resource error, path is null");
            return;
        }
        setSource(Uri.parse(path));
    }

    @Override
    protected void extractFrameInfo(Uri uri) {
        super.extractFrameInfo(uri);
        // The enabled flag follows the static FFmpegEncodeEngine.frameReady here; bindTexture()
        // later sets it from the texture id.
        decoder.setEnabled(FFmpegEncodeEngine.frameReady);
    }


    /**
     * get frame buffer.
     *
     * @return FrameBuffer
     */
    @Override
    public FrameBuffer getCurrentFrame() {
        return decoder;
    }

    /**
     * destroy engine.
     */
    @Override
    public void destroy() {
        // prepared is cleared first so isPrepared() and updateTexture() stop using the texture
        // before anything is released.
        prepared = false;
        waitForThread();
        // With nothing to release, a repeated destroy() returns here without changing state or
        // observers.
        if (mediaPlayer == null && surfaceTexture == null) {
            return;
        }
        state = 5;
        if (mediaPlayer != null) {
            // stop() can throw IllegalStateException in states where stopping is invalid; it is
            // logged and release() still runs.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                LogUtil.logE(TAG, "destroy error : " + e.toString());
            }
            mediaPlayer.release();
            mediaPlayer = null;
            notifyStopped();
        }
        // Each release is guarded on its own, so one failure does not skip the others.
        if (surfaceTexture != null) {
            try {
                surfaceTexture.release();
            } catch (Exception e) {
                LogUtil.logE(TAG, "surfaceTexture release error : " + e.toString());
            }
            surfaceTexture = null;
        }
        if (surface != null) {
            try {
                surface.release();
            } catch (Exception e) {
                LogUtil.logE(TAG, "surface release error : " + e.toString());
            }
            surface = null;
        }

        LogUtil.logW(TAG, "lifecycle-operation-destroy,self: " + this.hashCode());
        // Resets every flag to its state before setSource(). textureId is only zeroed here;
        // glUnInit() deletes the texture only while surfaceTexture and a non-zero id remain, so it
        // must run before this to delete it.
        state = 0;
        textureId = 0;
        renderStarted = false;
        initCostMs = 0;
        pendingPlay = false;
        playerPrepared = false;
        releaseObservers();
    }

    /**
     * create the OES texture and attach the surface texture to it.
     */
    @Override
    public synchronized void glInit() {
        // Runs once per attached texture, because a non-zero textureId skips it. The listener is
        // set again because glUnInit() removes it.
        if (surfaceTexture != null && textureId == 0) {
            surfaceTexture.setOnFrameAvailableListener(this);
            textureId = GlesSupport.createOesTexture();
            GlesSupport.checkGlError("lifecycle-create oes texture");
            try {
                if (surfaceTexture != null) {
                    LogUtil.logI(TAG, "lifecycle-operation-glInit, texId: " + textureId + ", self: " + this.hashCode());
                    surfaceTexture.attachToGLContext(textureId);
                    GlesSupport.checkGlError("lifecycle-attach oes texture");
                }
            } catch (Exception e) {
                // On attach failure the texture is deleted and the id reset to 0, so a later
                // glInit() can retry.
                e.printStackTrace();
                GlesSupport.deleteTexture(textureId);
                textureId = 0;
            }
        }
    }

    /**
     * detach the surface texture and delete the OES texture.
     */
    @Override
    public synchronized void glUnInit() {
        if (surfaceTexture != null && textureId != 0) {
            LogUtil.logI(TAG, "lifecycle-operation-glUnInit,self: " + this.hashCode());

            // Removing the listener first keeps a late frame from rebinding the texture being
            // deleted.
            surfaceTexture.setOnFrameAvailableListener(null);
            // Above KitKat the texture is detached; on KitKat and earlier it is deleted without
            // detaching.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                surfaceTexture.detachFromGLContext();
                GlesSupport.checkGlError("lifecycle-detach oes texture");
            }
            GlesSupport.deleteTexture(textureId);
            GlesSupport.checkGlError("lifecycle-delete oes texture");

            textureId = 0;
        }
        // prepared is cleared even when nothing was attached.
        prepared = false;
        // Marks the frame buffer not ready, so drawing waits for a new glInit() and a new frame.
        bindTexture(0);
    }

    /**
     * whether a frame has been delivered.
     *
     * @return boolean
     */
    @Override
    public boolean isRunning() {
        // prepared is set by onFrameAvailable() or the render-start info event, and it is cleared
        // by glUnInit() and destroy().
        return prepared;
    }

    /**
     * is prepared for drawing.
     *
     * @return boolean
     */
    @Override
    public boolean isPrepared() {
        // Needs both a delivered frame and an attached texture. Before glInit(), frames may arrive
        // but cannot be drawn.
        return prepared && textureId > 0;
    }

    /**
     * whether the media player has been created.
     *
     * @return boolean
     */
    @Override
    public boolean isSourceLoaded() {
        // True from setSource() until destroy(), even when preparation failed.
        return mediaPlayer != null;
    }

    /**
     * update decoder texture.
     */
    public void updateTexture() {
        try {
            // Needs a surface texture, an attached texture and a delivered frame. updateTexImage()
            // then latches the newest frame into the OES texture and must run on the thread whose
            // GL context holds it.
            if (surfaceTexture != null && textureId != 0 && prepared) {
                // A stopped engine keeps showing its last latched frame.
                if (state == 5) {
                    return;
                }
                LogUtil.logFormatted(TAG, "lifecycle-glUpdateTexture", new Object[0]);
                surfaceTexture.updateTexImage();
            }
        } catch (IllegalStateException exception) {
            LogUtil.logE(TAG, "lifecycle-glUpdateTexture error");
            exception.printStackTrace();
        } catch (Exception e) {
            LogUtil.logE(TAG, "lifecycle-glUpdateTexture exception: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Errors after stop/destroy are not dispatched. A failed prepareAsync() arrives here
        // before onPrepared() and goes out like a playback error.
        if (state == 5) {
            return false;
        }
        LogUtil.logE(TAG, "lifecycle-onError, what: " + what + ", extra: " + extra + ", self: " + this.hashCode());
        // Player errors go out as code 112, with the raw what and extra values in the message.
        dispatchError(TAG, 112, "what:" + what + ", extra:" + extra);
        return false;
    }

    @Override
    public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        LogUtil.logFormatted(TAG, "lifecycle-onFrameAvailable, self: " + this.hashCode(), new Object[0]);
        // May run before glInit(). In that case textureId is 0, bindTexture(0) keeps the buffer
        // disabled, and only isRunning() turns true until a texture is attached.
        bindTexture(textureId);
        prepared = true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogUtil.logE(TAG, "lifecycle-onInfo, what: " + what + ", extra: " + extra + ", self: " + this.hashCode());
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            LogUtil.logI(TAG, "lifecycle-onInfo, render start");
            if (!renderStarted) {
                // With a start stamp T and the first render at T + 850 ms, initCostMs becomes 850.
                initCostMs = System.currentTimeMillis() - initCostMs;
                // If initCostMs had been reset to 0, the difference is the full wall-clock
                // time in milliseconds, which is far above this bound, so it is reported as 0.
                if (initCostMs > 10_000_000) {
                    initCostMs = 0;
                }
                LogUtil.logI(TAG, "init cost time : " + initCostMs);
            }
            renderStarted = true;
            prepared = true;
        } else {
            // Any other info code zeroes initCostMs, whether it holds the start stamp or the
            // measured cost.
            initCostMs = 0;
        }

        // Info code 805 also sets renderStarted, so a later render-start event skips the cost
        // calculation; prepared is left unchanged.
        if (what == 805) {
            LogUtil.logE(TAG, "lifecycle-onInfo-onError, video not playing");
            renderStarted = true;
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // A play() issued during preparation was stored in pendingPlay and is replayed here; state
        // is not yet 2, so it goes through.
        playerPrepared = true;
        if (pendingPlay) {
            LogUtil.logI(TAG, "lifecycle-operation-onPrepared play,self: " + this.hashCode());
            play();
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        LogUtil.logI(TAG, "lifecycle-operation-onVideoSizeChanged, w: " + width + ", h: " + height);
        // The frame buffer size follows the decoded video size.
        decoder.setSize(width, height);
    }


    @Override
    public void pause() {
        if (mediaPlayer == null) {
            return;
        }
        // A paused or stopped player is left alone. pendingPlay is cleared so a later onPrepared()
        // does not start playback.
        if (state == 5 || state == 4) {
            return;
        }

        LogUtil.logI(TAG, "lifecycle-operation-pause,self: " + this.hashCode());
        state = 4;
        pendingPlay = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                LogUtil.logE(TAG, "pause error : " + e.toString());
                dispatchError(TAG, 112, ErrorMessages.getErrorMessage(112));
            }
        }
    }

    @Override
    public void play() {
        if (mediaPlayer == null) {
            return;
        }

        // Only state 2 blocks this, so a resumed player (state 3) calls start() again.
        if (state == 2) {
            return;
        }

        if (playerPrepared) {
            LogUtil.logI(TAG, "lifecycle-operation-play prepared,self: " + this.hashCode());
            try {
                // state is set before start(), so it stays 2 even if start() throws. When no
                // texture is attached yet, glInit() is tried first on the caller's thread.
                state = 2;
                if (textureId <= 0) {
                    glInit();
                }
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                LogUtil.logE(TAG, "play start error : " + e.toString());
                dispatchError(TAG, 112, ErrorMessages.getErrorMessage(112));
            }
        } else {
            // Before preparation only the request is stored.
            pendingPlay = true;
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer == null) {
            return;
        }

        if (state == 3) {
            return;
        }

        if (state == 5) {
            return;
        }

        // Unlike play(), a resume before preparation is dropped rather than deferred.
        if (!playerPrepared) {
            return;
        }

        LogUtil.logI(TAG, "lifecycle-operation-resume,self: " + this.hashCode());
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            LogUtil.logE(TAG, "resume start error : " + e.toString());
            dispatchError(TAG, 112, ErrorMessages.getErrorMessage(112));
        }
        // state becomes 3 even when start() threw.
        state = 3;
    }

    @Override
    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        if (state == 5) {
            return;
        }

        LogUtil.logI(TAG, "lifecycle-operation-stop,self: " + this.hashCode());
        // Only pauses the MediaPlayer. State 5 makes pause(), resume(), updateTexture() and
        // onError() do nothing, while play() checks only for state 2.
        state = 5;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                LogUtil.logE(TAG, "stop pause error : " + e.toString());
                dispatchError(TAG, 112, ErrorMessages.getErrorMessage(112));
            }
        }
    }

    @Override
    public void seekTo(float time) {
        // Only latches the newest decoded frame through updateTexture(); the time value plays no
        // part here.
        updateTexture();
    }

    private void bindTexture(int texId) {
        // Passes the id through setAlignment() and enables the buffer only for a positive id, so
        // bindTexture(0) from glUnInit() or an early frame leaves it disabled.
        if (decoder != null) {
            decoder.setAlignment(texId);
            decoder.setEnabled(texId > 0);
        }
    }

    @Override
    public void setSource(Uri uri) {
        // uri is stored before initMediaPlayer() so the player opens it instead of path; on later
        // calls the existing player is kept.
        if (uri == null) {
            LogUtil.logE(TAG, "load resource error, uri is null");
            return;
        }
        this.uri = uri;
        extractFrameInfo(uri);
        initMediaPlayer();
    }

    /**
     * Seeks the player to the given position while a seek is held.
     */
    @Override
    public void seekToTime(float timeMs) {
        if (timeMs < 0) {
            return;
        }

        // Acts only while a hold from holdSeek(true) is active and the player has played, resumed
        // or paused. timeMs is a position in ms, truncated: 1500.7 seeks to 1500.
        if (mediaPlayer != null && seeking) {
            LogUtil.logI(TAG, "status seeking : " + state);
            boolean playing = (state == 2 || state == 3 || state == 4);
            if (playing) {
                mediaPlayer.seekTo((int) timeMs);
            }
        }
    }

    /**
     * Holds seeking (pausing playback) or releases it (resuming if it was playing).
     */
    @Override
    public void holdSeek(boolean hold) {
        LogUtil.logI(TAG, "status holdSeek : " + state + ", seek: " + hold);
        if (hold) {
            seeking = true;
            // Records the state from before pause(). For example, playing (2) becomes paused (4),
            // and release then calls resume(), giving 3; a player already paused stays paused. A
            // second hold(true) records 4, so the later release does not resume.
            holdState = state;
            pause();
        } else {
            if (holdState == 2 || holdState == 3) {
                resume();
            }
            // seeking is cleared only after resume(), which does not read it.
            holdState = 0;
            seeking = false;
        }
    }
}
