/*
 * Plays a video into a GL view for the crop renderer and keeps the selected clip range in step
 * with the player. setupRenderer creates the VideoCropRenderer. Once its texture is ready,
 * onResume calls startPlayback, which builds an IjkMediaPlayer that writes into a Surface over the
 * renderer's SurfaceTexture and prepares it asynchronously. onPrepared seeks to clipStart and runs
 * playRunnable, and clicks toggle between pausing and playRunnable. Seeks go through a
 * single-thread executor, onPause and onResume carry the playing state across a pause, and
 * onDestroy releases the player.
 */
package com.cydelor.storyart.app.mv.videocrop;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.RectF;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.cydelor.common.utils.ToastUtils;
import com.cydelor.slideplayersdk.view.GLRenderView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import music.video.slideshow.maker.R;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoCropView extends GLRenderView
    implements View.OnClickListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnInfoListener {

  boolean isSeeking, isReady;
  volatile boolean isPreparing;
  boolean isPlaying, isPaused;
  /**
   * Records whether playback was running when onPause came, so onResume restarts it only in that
   * case.
   */
  private boolean resumeAfterPause;
  /**
   * Set when onPrepared arrives while the view is paused, so that onResume completes the prepared
   * steps.
   */
  private boolean preparedWhilePaused;
  private ExecutorService executor;
  String videoPath;
  /**
   * Current clip start in ms; initialClipStart keeps the value from setClipDuration for
   * hasClipChanged.
   */
  long clipStart;
  private long clipDuration;
  private long initialClipStart;
  private long clipEnd;
  IjkMediaPlayer mediaPlayer;
  Surface surface;
  VideoCropRenderer renderer;
  VideoStatusListener statusListener;
  private PreparedCallback preparedListener;
  private CropMarker textureUpdateListener;
  final Runnable playRunnable = new StartPlayTask(this);
  Runnable seekRunnable;

  public VideoCropView(Context context) {
    super(context);
    initView();
  }

  public VideoCropView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  private void initView() {
    setOnClickListener(this);
    setSurfaceTextureListener(this);
    executor = Executors.newSingleThreadExecutor();
  }

  private void pausePlayback() {
    if (mediaPlayer == null || !isPlaying) {
      return;
    }
    mediaPlayer.pause();
    isPlaying = false;
    if (null != renderer) {
      renderer.setActive(true);
    }
    if (null != statusListener) {
      statusListener.onVideoPause();
    }
  }

  final void startPlayback() {
    Log.d("VideoCropView", "Play video. path=" + videoPath);
    // A fresh player is created on every call; isPreparing stays true until onPrepared clears it.
    isPreparing = true;
    isPlaying = false;
    mediaPlayer = new IjkMediaPlayer();
    mediaPlayer.setLooping(true);
    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    mediaPlayer.setVolume(1, 1);
    // On a bad source the toast is shown and any surface is released before returning, so this
    // player is never prepared.
    if (!setSourceSafely(mediaPlayer, getContext(), videoPath)) {
      ToastUtils.showShortToast(getContext(), R.string.mv_str_unknown_error);
      releaseSurface();
      return;
    }

    // Needs renderer and its SurfaceTexture, which is why onResume checks isTextureReady first;
    // decoded frames reach the GL texture through this Surface.
    surface = new Surface(renderer.getSurfaceTexture());
    mediaPlayer.setSurface(surface);
    mediaPlayer.setOnInfoListener(this);
    mediaPlayer.setOnPreparedListener(this);
    mediaPlayer.setOnCompletionListener(this);
    mediaPlayer.prepareAsync();
  }

  private static boolean setSourceSafely(IjkMediaPlayer mediaPlayer, Context context, String path) {
    try {
      // Paths without a leading slash are treated as asset names and opened with openFd, e.g.
      // "clips/a.mp4"; absolute paths such as "/data/x.mp4" go through a file Uri. A null path
      // throws NullPointerException here.
      if (!path.startsWith("/")) {
        AssetFileDescriptor afd = context.getAssets().openFd(path);
        try {
          mediaPlayer.setDataSource(afd.getFileDescriptor());
        } finally {
          afd.close();
        }
      } else {
        mediaPlayer.setDataSource(context, Uri.fromFile(new File(path)));
      }
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
  }

  private void releaseSurface() {
    if (surface != null) {
      surface.release();
      surface = null;
    }
  }

  private void pauseForSeek() {
    if (mediaPlayer == null) {
      return;
    }
    if (isPlaying) {
      mediaPlayer.pause();
    }
    isPlaying = false;
    // Unlike pausePlayback, this reports onVideoCompleted, which makes VideoTimeLineLayout cancel
    // its animator rather than pause it.
    if (null != statusListener) {
      statusListener.onVideoCompleted();
    }
  }

  /**
   * Pauses, stores runnable in seekRunnable, sets isSeeking and registers seekCompleteListener,
   * all before SeekTask is submitted. It returns at once without a player, which also keeps calls
   * after onDestroy off the shut-down executor.
   */
  private void seekAndRun(Runnable runnable) {
    if (mediaPlayer == null) {
      return;
    }
    pauseForSeek();
    this.seekRunnable = runnable;
    isSeeking = true;
    mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
    executor.submit(new SeekTask(this));
  }

  private final IMediaPlayer.OnSeekCompleteListener seekCompleteListener =
      new SeekCompleteListener(this);

  public long getClipStart() {
    return clipStart;
  }

  @Override
  public void onClick(View v) {
    List<Object> list = new ArrayList<>();
    list.add(v);
    MobileDispatcher.monitorListener(list, "com/cydelor/storyart/app/mv/videocrop/VideoCropView", "onClick",
        "onClick(Landroid/view/View;)V");
    // Ignored without a player or while disabled; otherwise each click toggles between
    // pausePlayback and playRunnable.
    if (mediaPlayer == null || !isEnabled()) {
      return;
    }
    Log.d("VideoCropView", "Click. video playing =" + isPlaying);
    if (isPlaying) {
      pausePlayback();
    } else {
      playRunnable.run();
    }
  }

  @Override
  public void onCompletion(IMediaPlayer mp) {
    Log.d("VideoCropView", "Video completion.");
  }

  @Override
  public boolean onInfo(IMediaPlayer mp, int what, int extra) {
    // Only rotation changes are handled, with extra passed to renderer.setRotation; every event
    // returns false.
    if (what == IMediaPlayer.MEDIA_INFO_VIDEO_ROTATION_CHANGED && null != renderer) {
      renderer.setRotation(extra);
    }
    return false;
  }

  @Override
  public void onPrepared(IMediaPlayer mp) {
    Log.d("VideoCropView", "Video player prepared.");
    isPreparing = false;
    // If the view was paused during preparation, nothing plays and preparedListener is not
    // notified yet. onResume then completes these steps.
    if (isPaused) {
      preparedWhilePaused = true;
      return;
    }

    // A clipStart of 0 needs no seek; any larger value is sought before playRunnable starts
    // playback.
    if (null != mediaPlayer) {
      if (clipStart > 0) {
        mediaPlayer.seekTo(clipStart);
      }
      playRunnable.run();
    }
    if (null != preparedListener) {
      preparedListener.onPrepared();
    }
  }

  public void setClipArea(RectF clipRect) {
    renderer.setClipArea(clipRect);
  }

  /**
   * clipStart starts equal to initialClipStart. hasClipChanged therefore reports true only after
   * onClipRangeChanged moves it.
   */
  public void setClipDuration(long start, long duration) {
    // For example, start 2000 and duration 15000 give clipStart 2000 and clipEnd 17000.
    this.clipDuration = duration;
    this.initialClipStart = start;
    clipStart = this.initialClipStart;
    clipEnd = clipStart + clipDuration;
  }

  public void setOnPreparedListener(PreparedCallback preparedListener) {
    this.preparedListener = preparedListener;
  }

  public void setTextureUpdateListener(CropMarker textureUpdateListener) {
    this.textureUpdateListener = textureUpdateListener;
  }

  public void setVideoSource(String videoPath) {
    this.videoPath = videoPath;
  }

  public void setVideoStatusListener(VideoStatusListener statusListener) {
    this.statusListener = statusListener;
  }

  @Override
  protected void setupRenderer() {
    renderer = new VideoCropRenderer(this);
    renderer.setListener(new ViewSurfaceCallback(this));
    setRenderer(renderer);
    setRenderMode(0);
    requestRender();
  }

  @Override
  public void onDestroy() {
    // Listeners are cleared before reset and release, so no further info, prepared or completion
    // callbacks reach this view.
    if (null != mediaPlayer) {
      Log.d("VideoCropView", "Release");
      if (isPlaying) {
        mediaPlayer.stop();
      }
      isPlaying = false;
      mediaPlayer.setOnInfoListener(null);
      mediaPlayer.setOnPreparedListener(null);
      mediaPlayer.setOnCompletionListener(null);
      mediaPlayer.reset();
      mediaPlayer.release();
      mediaPlayer = null;
    }
    executor.shutdown();
  }

  public boolean hasClipChanged() {
    return initialClipStart != clipStart;
  }

  private static int toThumbIndex(long startPos) {
    // Gives the slot index of a position in thumbnail widths of CropConfig.maxDuration ms each:
    // with 1000, both 2500 and 2900 give 2, and 3100 gives 3.
    return (int) ((startPos * 1f) / CropConfig.maxDuration);
  }

  public void pauseIfPlaying() {
    if (mediaPlayer == null || !isEnabled() || !isPlaying) {
      return;
    }
    // Goes through performClick so the same onClick path, including its enabled check, runs as for
    // a tap.
    performClick();
  }

  public void seekToStart() {
    seekAndRun(this.playRunnable);
  }

  public void playIfPaused() {
    if (mediaPlayer == null || !isEnabled() || isPlaying) {
      return;
    }
    performClick();
  }

  @Override
  public void onPause() {
    super.onPause();
    isPaused = true;
    // Captured before pausePlayback, which clears isPlaying.
    resumeAfterPause = isPlaying;
    pausePlayback();
    if (null != renderer) {
      renderer.queueRender();
    }
    releaseSurface();
  }

  @Override
  public void onResume() {
    super.onResume();
    isPaused = false;
    // renderer is used without a null check, so setupRenderer must have run; nothing happens until
    // the texture is ready and a path is set.
    if (!renderer.isTextureReady() || TextUtils.isEmpty(videoPath)) {
      return;
    }
    if (null == mediaPlayer) {
      startPlayback();
    } else if (preparedWhilePaused) {
      preparedWhilePaused = false;
      onPrepared(mediaPlayer);
    } else if (resumeAfterPause) {
      resumeAfterPause = false;
      playRunnable.run();
    }
  }

  public void onClipRangeChanged(long start, long end) {
    Log.d("VideoCropView", "ClipRangeChanged. paused=" + isPaused + ", playing=" + isPlaying);
    // Range changes apply only while a player exists and is neither playing nor paused; otherwise
    // clipStart and clipEnd stay as they were.
    if (mediaPlayer == null || isPaused || isPlaying) {
      return;
    }
    // Seeks only when the new start falls in a different thumbnail slot from the old one, so drags
    // within one slot just update the range.
    if (toThumbIndex(clipStart) != toThumbIndex(start)) {
      Log.d("VideoCropView", "Thumb Changed. seekTo=" + (int) start);
      mediaPlayer.seekTo((int) start);
    }
    clipStart = start;
    clipEnd = end;
  }

  interface PreparedCallback {
    void onPrepared();
  }
}
