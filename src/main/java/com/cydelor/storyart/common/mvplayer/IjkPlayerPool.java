/*
 * Keeps one process-wide pool of configured IjkMediaPlayers: a current player handed out by
 * obtainPlayer, a FIFO of idle players and a FIFO of players waiting to be stopped and reset. Each
 * obtainPlayer call moves the previous current player into stoppingPlayers and submits a
 * PlayerReleaseTask. That task stops and resets the player on the executor, then returns it to
 * idlePlayers. stopPlayer only stops a player in the background. Both queues are guarded by lock,
 * which PlayerReleaseTask shares.
 */
package com.cydelor.storyart.common.mvplayer;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * the IjkPlayerPool is the player pool
 */
class IjkPlayerPool {

  static final String TAG = "ijkPlayerManager";

  /**
   * While handed out, this player is in neither queue.
   */
  private IjkMediaPlayer currentPlayer;
  /**
   * Four worker threads run the stop and release tasks; tasks are submitted with execute only.
   */
  private ExecutorService executor = Executors.newScheduledThreadPool(4);
  private Queue<IjkMediaPlayer> idlePlayers = new ArrayDeque<>();
  /**
   * Package-visible so PlayerReleaseTask can poll it under lock.
   */
  Queue<IjkMediaPlayer> stoppingPlayers = new ArrayDeque<>();
  final Object lock = new Object();

  /**
   * Counts only the queued players, so the current player is left out; the lock is reentrant, so
   * calling this while obtainPlayer holds lock is fine.
   */
  private int countPlayers() {
    synchronized (lock) {
      Log.d(TAG, "getCurrentPlayerNum : " + (idlePlayers.size() + stoppingPlayers.size()));
      return idlePlayers.size() + stoppingPlayers.size();
    }
  }


  /**
   * Sets the IjkMediaPlayer options.
   *
   * @param player the player to configure
   */
  private void configurePlayer(IjkMediaPlayer player) {
    // Options are applied once, when a player is created and before it enters idlePlayers. Because
    // start-on-prepared is set to 0 below, PreparedListener has to call start itself.
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);//设置服务器异常重连
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 5);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 10240);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzemaxduration", 100L);
    // 准备完成后不自动播放
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_timeout", 0);
    // 清空DNS缓存
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
    //关闭MediaCodec硬件解码
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 0);
    //最大缓存时长
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 3000);
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 3000);
    //关闭无限缓冲
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 0);
    //Preload media data settings
    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);
  }

  private IjkPlayerPool() {
  }

  public IjkMediaPlayer obtainPlayer() {
    try {

      //播放器总数少于4或空闲队列为空时，新建一个播放器放入空闲队列；
      //当前播放器移入stoppingPlayers，再从空闲队列取出新的当前播放器。
      boolean needPlayer;
      synchronized (lock) {
        // Example: on the first call both queues are empty and the count is 0, so P1 is created
        // and becomes current. The second call creates P2, parks P1 in stoppingPlayers, and P1
        // returns to idle after its reset. The third call sees a count of 1, creates P3, parks P2
        // and takes P1 from the head of the idle queue. New players keep being created until idle
        // plus stopping reach 4.
        needPlayer = countPlayers() < 4 || idlePlayers.isEmpty();
      }
      if (needPlayer) {
        IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer();
        configurePlayer(ijkMediaPlayer);
        enqueueIdle(ijkMediaPlayer);
      }
      if (currentPlayer != null) {
        enqueueStopping(currentPlayer);
      }

      synchronized (lock) {
        this.currentPlayer = idlePlayers.poll();
        if (stoppingPlayers.size() > 0) {
          // Each call submits at most one task, and each task recycles a single stopping player.
          executor.execute(new PlayerReleaseTask(this));
        }
      }
    } catch (Exception e) {
      // On failure the field is returned as it stands, which may be the previous player or null.
      Log.e(TAG, "getMediaPlayer exception:" + e);
    }
    return currentPlayer;
  }

  public static IjkPlayerPool getInstance() {
    return IjkPlayerPool.InstanceHolder.instance;
  }

  private static class InstanceHolder {
    /**
     * Created when InstanceHolder is first initialized, which the JVM does once.
     */
    private static final IjkPlayerPool instance = new IjkPlayerPool();
  }


  public void stopPlayer(IjkMediaPlayer mediaPlayer) {
    // Stops the player asynchronously and leaves both queues untouched.
    executor.execute(new StopPlayerTask(this, mediaPlayer));
  }

  private void enqueueStopping(IjkMediaPlayer player) {
    synchronized (lock) {
      stoppingPlayers.add(player);
    }
  }


  final void enqueueIdle(IjkMediaPlayer player) {
    synchronized (lock) {
      idlePlayers.add(player);
    }
  }


}
