/*
 * Plays a looping video from a URL into a texture-backed Surface, routing the URL through the
 * shared caching proxy and taking players from IjkPlayerPool. setVideoUrl posts a delayed
 * SET_VIDEO_URL message, which MessageHandler turns into a prepareVideo call. If no Surface exists
 * yet, prepareVideo waits for one; otherwise it obtains a pooled player, attaches the listener
 * objects and prepares the player asynchronously. The listeners write back into the
 * package-private fields preparing, hasError and surface and report to MvPlayerCallback. Touch
 * events are tracked so that short taps are reported as onTap.
 */
package com.cydelor.storyart.common.mvplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.ixnodor.agent.app.mobile.events.MobileDispatcher;
import com.danikula.videocache.HttpProxyCacheServer;
import com.cydelor.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MvPlayer implements GestureDetector.OnGestureListener, View.OnTouchListener {

  static final String TAG = "MvPlayer";
  /**
   * Message codes handled by MessageHandler. removePendingMessages clears all four, so a newer
   * request cancels any queued ones.
   */
  static final int STOP_PLAYER = 8192;
  static final int START_PLAYER = 8193;
  static final int PAUSE_PLAYER = 8194;
  static final int SET_VIDEO_URL = 8195;
  /**
   * Delay in milliseconds before a posted SET_VIDEO_URL runs; a newer setVideoUrl within this
   * window replaces the pending one.
   */
  private static final long TIME_TO_PREPARE = 300L;

  private GestureDetector gestureDetector = null;
  MvPlayerCallback callback;
  private float downX = 0;
  private float downY = 0;
  private IjkPlayerPool playerPool = IjkPlayerPool.getInstance();
  /**
   * Set when prepareVideo starts a player. It is cleared by PreparedListener, ErrorListener,
   * stopPlayback, release or a failed startPlay.
   */
  boolean preparing = false;
  /**
   * Set when prepareVideo finds no Surface; TextureListener checks it to rerun prepareVideo once a
   * texture arrives.
   */
  boolean awaitingSurface = false;

  /**
   * MessageHandler uses the Handler constructor without a Looper, so it binds to the Looper of the
   * thread that creates this MvPlayer, and the queued steps run there.
   */
  @SuppressLint("HandlerLeak")
  private Handler handler = new MessageHandler(this);
  /**
   * Maps the trimmed URL to the URL as passed to setVideoUrl. proxyUrls maps the proxy URL to the
   * trimmed URL, and PreparedListener chains both lookups.
   */
  final HashMap<String, String> originalUrls = new HashMap<String, String>();
  final HashMap<String, String> proxyUrls = new HashMap<String, String>();
  private HttpProxyCacheServer proxyServer;
  private String url;
  private IjkMediaPlayer player;
  private Context context;
  private TextureObservable textureSource;
  private TextureProvider textureProvider;
  Surface surface;
  boolean hasError;

  public MvPlayer(Context context) {
    this.context = context;
    gestureDetector = new GestureDetector(this.context, this);
  }

  /**
   * Returns silently when no URL is set or no textureProvider is attached. When the Surface is
   * missing, it defers through awaitingSurface instead.
   */
  final void prepareVideo() {
    if (this.url == null) {
      return;
    }
    if (this.surface == null) {
      Log.e(TAG, "setMvUrl: mSurface is null and return.");
      awaitingSurface = true;
      return;
    }
    proxyServer = MvCacheServerProxy.INSTANCE.getHttpProxyCacheServer(context);
    String proxyUrl = proxyServer.getProxyUrl(this.url);
    if (textureProvider != null) {
      Log.d(TAG, "setVideoURI proxyUrl:" + proxyUrl);
      // Recorded before prepareAsync so that PreparedListener can map the player's data source
      // back to the caller's URL.
      proxyUrls.put(proxyUrl, url);
      preparing = true;
      startPlay(proxyUrl, false);
    }
  }

  final void startPlayback() {
    if (textureProvider == null) {
      return;
    }
    Log.d(TAG, "start");
    try {
      // Starts only when the player is not already playing; any Throwable from the player is
      // logged and dropped.
      if (!player.isPlaying()) {
        player.start();
      }
    } catch (Throwable t) {
      Log.e(TAG, "" + t);
    }
  }

  final void stopPlayback() {
    if (player != null) {
      Log.d(TAG, "stop");
      // The pool stops the player on its executor thread. Dropping the reference here leaves
      // isPlaying and pauseAndReleaseSurface with nothing to act on until the next prepare.
      playerPool.stopPlayer(player);
      player = null;
      preparing = false;
    }
  }


  @Override
  public boolean onFling(
      MotionEvent e1, MotionEvent e2, float speedX, float speedY) {
    // With no callback the fling is reported as unhandled; otherwise it is consumed.
    if (null == callback) {
      return false;
    }

    @SuppressWarnings("unused")
    float absSpeedX = Math.abs(speedX);
    @SuppressWarnings("unused")
    float absSpeedY = Math.abs(speedY);

    return true;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Reports the view and event to MobileDispatcher before the gesture handling below.
    List<Object> list = new ArrayList<>();
    list.add(v);
    list.add(event);
    MobileDispatcher.monitorListener(list, "com/cydelor/storyart/common/mvplayer/MvPlayer", "onTouch",
        "onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
    // A DOWN records the position. An UP within 20 pixels on both axes counts as a tap: down at
    // (100,100) and up at (110,115) differ by 10 and 15, so onTap fires. A tap is consumed, even
    // with no callback, and never reaches the GestureDetector. Every other event goes to the
    // GestureDetector.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        downY = event.getY();
        break;
      case MotionEvent.ACTION_UP:
        if (Math.abs(event.getX() - downX) < 20 && Math.abs(event.getY() - downY) < 20) {
          if (callback != null) {
            callback.onTap();
          }
          return true;
        }
        break;
      default:
        break;
    }
    return gestureDetector.onTouchEvent(event);
  }

  /**
   * Pauses the player and releases the surface.
   */
  final void pauseAndReleaseSurface() {
    if ((player != null) && player.isPlaying()) {
      Log.d(TAG, "pause");
      player.pause();
    }
    if (surface != null) {
      Log.d(TAG, "release surface");
      // After the release, the next prepareVideo defers through awaitingSurface until
      // TextureListener supplies a new Surface.
      surface.release();
      surface = null;
    }
  }

  /**
   * Clears every queued message code, so that play, stop, pause and setVideoUrl override any
   * delayed step still pending.
   */
  private void removePendingMessages() {
    if (handler.hasMessages(START_PLAYER)) {
      Log.d(TAG, "removeMessages START_PLAYER.");
      handler.removeMessages(START_PLAYER);
    }
    if (handler.hasMessages(STOP_PLAYER)) {
      Log.d(TAG, "removeMessages STOP_PLAYER.");
      handler.removeMessages(STOP_PLAYER);
    }
    if (handler.hasMessages(PAUSE_PLAYER)) {
      Log.d(TAG, "removeMessages PAUSE_PLAYER.");
      handler.removeMessages(PAUSE_PLAYER);
    }
    if (handler.hasMessages(SET_VIDEO_URL)) {
      Log.d(TAG, "removeMessages SET_VIDEO_URL.");
      handler.removeMessages(SET_VIDEO_URL);
    }
  }

  /**
   * New listener objects are set each time because obtainPlayer can hand back a reused pooled
   * player.
   */
  private void attachListeners() {
    player.setOnPreparedListener(new PreparedListener(this));
    player.setOnErrorListener(new ErrorListener(this));
    player.setOnSeekCompleteListener(new SeekListener(this));
    player.setOnCompletionListener(new CompletionListener(this));
    player.setOnInfoListener(new InfoListener(this));
  }


  /**
   * Releases the player directly rather than through IjkPlayerPool.stopPlayer, and clears
   * preparing.
   */
  public void release() {
    if (player != null) {
      player.release();
      player = null;
      preparing = false;
    }
  }

  public void play() {
    removePendingMessages();
    startPlayback();
  }

  public void stop() {
    removePendingMessages();
    stopPlayback();
  }

  /**
   * Null is ignored. If setVideoUrl("a ") is followed 100 ms later by setVideoUrl("b"), the first
   * pending message is removed, so only "b" is prepared, 300 ms after the second call.
   */
  public void setVideoUrl(String url) {
    if (url == null) {
      return;
    }
    this.url = url.trim(); //去除空格
    Log.d(TAG, "setVideoURI mUrl = " + this.url);
    this.originalUrls.put(this.url, url);
    removePendingMessages();
    if (!handler.hasMessages(SET_VIDEO_URL)) {
      handler.sendEmptyMessageDelayed(SET_VIDEO_URL, TIME_TO_PREPARE);
    }

  }

  public void pause() {
    removePendingMessages();
    pauseAndReleaseSurface();
  }

  public void setCallback(MvPlayerCallback callback) {
    this.callback = callback;
  }

  /**
   * Needs a non-null provider; prepareVideo and startPlayback do nothing until a provider is set.
   */
  public void setTextureProvider(TextureProvider textureProvider) {
    this.textureProvider = textureProvider;
    this.setTextureSource(textureProvider.getTextureObservable());
  }

  public void setTextureSource(TextureObservable textureSource) {
    if (textureSource == null) {
      return;
    }
    // Every observer of the previous source is removed, not only the one this player added.
    if (this.textureSource != null) {
      this.textureSource.removeObservers();
    }
    this.textureSource = textureSource;
    LogUtil.log(TAG, "jdoe:: setTexture observable= " + this.textureSource);
    Observer2 listener = new TextureListener(this);

    // If the source already holds a texture, the listener runs at once with it, because that
    // notification has already happened.
    if (!(this.textureSource.hasTexture())) {
      this.textureSource.addObserver(listener);
    } else {
      listener.update(null, this.textureSource.getTexture());
    }
  }

  public boolean isPreparing() {
    return preparing;
  }

  public boolean isCached(String url) {
    if (url == null) {
      return false;
    }
    String trimmedUrl = url.trim();
    // Looks up the cache by the trimmed URL, the same key form setVideoUrl uses.
    proxyServer = MvCacheServerProxy.INSTANCE.getHttpProxyCacheServer(context);
    return proxyServer.isCached(trimmedUrl);
  }

  public boolean isPlaying() {
    if (player != null && player.isPlaying()) {
      return true;
    }
    return false;
  }

  /**
   * Listeners, looping and surface are set before setDataSource and prepareAsync, so they are in
   * place when preparation finishes. Any failure stops the partly set-up player, clears preparing
   * and reports onError(0).
   */
  private void startPlay(String videoPath, boolean premultiplied) {
    try {
      player = playerPool.obtainPlayer();
      attachListeners();
      player.setLooping(true);
      player.setSurface(surface);
      player.setDataSource(videoPath);
      player.prepareAsync();
    } catch (Throwable th) {
      Log.e(TAG, "startPlay fail videoPath=" + videoPath);
      Log.e(TAG, "Throwable : " + th);
      stopPlayback();
      preparing = false;
      if (callback != null) {
        callback.onError(0);
      }
    }
  }

  @Override
  public boolean onDown(MotionEvent motionEvent) {
    return true;
  }

  @Override
  public void onLongPress(MotionEvent motionEvent) {

  }

  @Override
  public boolean onScroll(
      MotionEvent e1, MotionEvent e2, float speedX, float speedY) {
    return true;
  }

  @Override
  public void onShowPress(MotionEvent motionEvent) {

  }

  @Override
  public boolean onSingleTapUp(MotionEvent motionEvent) {
    return true;
  }
  /**
   * callback.
   */
  public interface MvPlayerCallback {
    /**
     * onTap
     */
    void onTap();

    /**
     * Called when the video is prepared, with its original url.
     */
    void onVideoReady(String url);

    /**
     * onPlayerError
     */
    void onError(int extraInfo);

    /**
     * Called by InfoListener after it has stopped this player on info code 805.
     */
    void onRenderStart();
  }
}
