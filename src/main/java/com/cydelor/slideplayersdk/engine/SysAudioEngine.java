/*
 * Plays one audio file through a platform or Ijk media player, using a state code and deferred
 * commands to cover the gap before the asynchronous prepare finishes. loadSource stores the path
 * and calls initPlayer, which starts a main-looper timer, registers a volume receiver, creates or
 * resets the player and calls prepareAsync. A play, resume or seekToTime made before onPrepared is
 * saved in pendingPlay or pendingSeek and replayed there. An error on the platform player adds the
 * device model to a set, so the next player created is an Ijk one. destroy releases the player,
 * timer and receiver.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cydelor.common.utils.LogUtil;
import com.cydelor.slideplayersdk.ResProvider;
import com.cydelor.slideplayersdk.receiver.SysVolumeBroadcastReceiver;
import com.cydelor.slideplayersdk.util2.PathUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashSet;

import tv.danmaku.ijk.media.player.AbstractMediaPlayer;
import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 系统播放器 控制流程：状态机保护 + 时钟兜底
 * 1.播放时加入生命周期保护相关逻辑，定时器抛出消息，在Handler的handleMessage中检查是否超过生命周期，超过则通知播放器停止。
 * 2.增加系统音量广播事件接收器，响应系统音量的改变.
 */
class SysAudioEngine extends BaseAudioEngine implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener {

    private static final String TAG = "AudioEngineSys";

    /**
     * Set only by onPrepared and cleared by initPlayer before each prepareAsync; start and seekTo
     * go to the player only while it is true.
     */
    private boolean prepared;

    /**
     * Holds a play or resume request made before the player was created or prepared; onPrepared
     * replays it through play, and pause clears it.
     */
    private boolean pendingPlay;

    /**
     * Position waiting for onPrepared, where -1 means none. onPrepared applies only values above
     * 0, so a pending seek to 0 is not replayed.
     */
    private float pendingSeek = -1;

    /**
     * Null until initPlayer runs and again after destroy; its class depends on whether Build.MODEL
     * is in unsupportedModels when it is created.
     */
    AbstractMediaPlayer mediaPlayer;

    // 是否静音
    private boolean muted;

    /**
     * Last requested level, never below 0. initPlayer reapplies it to every new or reset player,
     * and it is sent as 0 while muted.
     */
    private float volume = 1.0f;

    private SysVolumeBroadcastReceiver volumeReceiver;

    /**
     * Non-null only while the timer runs; startProgressTimer checks it, so repeated initPlayer
     * calls do not post a second task.
     */
    Handler progressHandler;
    private Runnable progressTask;

    /**
     * When set, the next stopPlayback neither stops nor re-prepares the player and clears the flag
     * instead.
     */
    private boolean skipNextStop;


    /**
     * 记录部分不支持AndroidMediaPlayer的机型
     */
    private HashSet<String> unsupportedModels = new HashSet<>();

    @Override
    public void setLogLevel(int level) {
    }

    /**
     * The state starts idle (0), and engine type 5 is what getEngineType reports for this engine.
     */
    SysAudioEngine(Context context) {
        super(context);
        this.state = 0;
        this.engineType = 5;

    }

    /**
     * 初始化系统播放器
     */
    private void initPlayer() {
        // Both calls are guarded, so repeated initPlayer runs, such as the re-prepare after stop,
        // reuse the existing timer and receiver.
        startProgressTimer();
        registerVolumeReceiver();
        state = 0;
        try {
            // 如果播放器已经创建，先重置，再初始化及赋值资源路径
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            // A reset player keeps its class; only a newly created one picks Ijk when this model
            // has failed before.
            if (mediaPlayer == null) {
                if (unsupportedModels.contains(Build.MODEL)) {
                    mediaPlayer = new IjkMediaPlayer();
                } else {
                    mediaPlayer = new AndroidMediaPlayer();
                }
            }
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // The stored path is resolved by ResProvider before the player gets it.
            String input = ResProvider.getFinalPath(path);
            mediaPlayer.setDataSource(input);
            // Applies the saved volume and mute flag to the new or reset player before it is
            // prepared.
            setPlayVolume(volume);
            // Cleared before prepareAsync so that any play, resume or seek made before onPrepared
            // is deferred rather than sent to an unprepared player.
            prepared = false;
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalStateException ex) {
            ex.printStackTrace();
            LogUtil.debug(TAG, "init mediaPlayer error : " + ex.toString());
        }
    }
    /**
     * Creates the handler and posts the tick task once; later calls do nothing until
     * stopProgressTimer clears the handler.
     */
    private void startProgressTimer() {
        if (progressHandler == null) {
            progressHandler = new ProgressHandler(this);
            progressTask = new RenderTickTask(this);
            progressHandler.post(progressTask);
        }
    }

    private void stopProgressTimer() {
        if (null != progressHandler) {
            progressHandler.removeCallbacks(progressTask);
            // Also drops queued messages with what 1, which ProgressHandler would otherwise turn
            // into checkLifeTime calls after destroy.
            progressHandler.removeMessages(1);
            progressHandler = null;
        }
    }

    /**
     * Stops playback without re-preparing once the player position passes duration;
     * ProgressHandler calls it for every message it receives.
     */
    private void checkLifeTime() {
        if (null == mediaPlayer) {
            return;
        }
        // 已停止、已暂停或空闲时不检查
        if (state == 4 || state == 5 || state == 0) {
            return;
        }
        long time = mediaPlayer.getCurrentPosition();
        LogUtil.debug(TAG, "current time: " + time + ", life time : " + duration);
        // The two values are compared as they stand: with duration 5000, a position of 5001 stops
        // playback and 5000 does not.
        if (time > duration) {
            stopPlayback(false);
        }
    }

    /**
     * Holds the engine through a weak reference, so queued messages do not keep it alive; a
     * message that arrives after the engine is collected is ignored.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<SysAudioEngine> owner;

        ProgressHandler(SysAudioEngine engine) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(engine);
        }

        @Override
        public void handleMessage(Message msg) {
            SysAudioEngine engine = owner.get();
            if (engine != null) {
                engine.checkLifeTime();
            }
        }
    }

    /**
     * Tears down the current player, then loads the asset path built from lifePath with the
     * application context.
     */
    void reloadSource(int what, String msg, String lifePath) {
        destroy();
        loadSource(PathUtil.getAssetPath(context.getApplicationContext(), lifePath), false);
    }

    @Override
    public void loadSource(String path, boolean force) {
        this.path = path;
        // An empty path is stored but creates no player, so later play or resume calls only set
        // pendingPlay.
        if (TextUtils.isEmpty(this.path)) {
            return;
        }
        initPlayer();
    }

    /**
     * 开始播放
     */
    @Override
    public void play() {
        // A prepared player starts now; otherwise the request waits in pendingPlay. Either way the
        // state becomes 2, which onError checks when deciding whether to restart.
        if (mediaPlayer != null) {
            if (prepared) {
                LogUtil.debug(TAG, "mediaPlayer:lifecycle-operation-play prepared");
                try {
                    mediaPlayer.start();
                } catch (Throwable ignore) {
                    LogUtil.debug(TAG, "mediaPlayer:lifecycle-operation-play start Error: " + ignore.getMessage());
                    ignore.printStackTrace();
                }
            } else {
                LogUtil.debug(TAG, "mediaPlayer:lifecycle-operation-play mPlayFlag = true");
                pendingPlay = true;
            }
        } else {
            LogUtil.debug(TAG, "mediaPlayer:lifecycle-operation-play null == mMediaPlayer");
            pendingPlay = true;
        }
        state = 2;
    }

    @Override
    public void stop() {
        stopPlayback(true);
    }



    @Override
    public void pause() {
        if (mediaPlayer != null) {
            LogUtil.info(TAG, "mediaPlayer:lifecycle-operation-pause");
            mediaPlayer.pause();
        }
        // Clearing pendingPlay keeps an unprepared player from starting when onPrepared arrives
        // after the pause.
        pendingPlay = false;
        state = 4;
    }

    @Override
    public void resume() {
        // A player that is already playing gets no call, but the state still becomes 3.
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            if (prepared) {
                LogUtil.debug(TAG, "mediaPlayer:lifecycle-operation-resume prepared");
                try {
                    mediaPlayer.start();
                } catch (Throwable ignore) {
                    LogUtil.debug(TAG, "mediaPlayer:lifecycle-operation-resume start Error: " + ignore.getMessage());
                    ignore.printStackTrace();
                }
            } else {
                LogUtil.debug(TAG, "mediaPlayer:lifecycle-operation-resume mPlayFlag = true");
                pendingPlay = true;
            }
        } else if (mediaPlayer == null) {
            LogUtil.debug(TAG, "mediaPlayer:lifecycle-operation-resume null == mMediaPlayer");
            pendingPlay = true;
        }
        state = 3;
    }

    @Override
    public void destroy() {
        LogUtil.debug(TAG, "mediaPlayer:lifecycle-operation-destroy");
        // The timer and receiver are released first; the next initPlayer recreates both.
        stopProgressTimer();
        if (volumeReceiver != null) {
            volumeReceiver.unregister();
            volumeReceiver.setOnVolumeChangeListener(null);
            volumeReceiver = null;
        }
        if (mediaPlayer != null) {
            try {
                // stop is called only on a playing player, then reset and release follow. If any
                // of these throws, mediaPlayer keeps its reference.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void seekToTime(float position) {
        // A position sent now is cut to int, so 1500.7 becomes 1500. Without a prepared player the
        // value is kept for onPrepared.
        if (null != mediaPlayer && prepared) {
            mediaPlayer.seekTo((int) position);
        } else {
            pendingSeek = position;
        }
    }


    // system media callback
    @Override
    public void onPrepared(IMediaPlayer mp) {
        LogUtil.debug(TAG, "lifecycle-operation-onPrepared prepared ");
        prepared = true;

        // The pending seek runs before the pending play so that playback starts from the requested
        // position.
        if (mp != null && pendingSeek > 0) {
            mp.seekTo((long) pendingSeek);
            pendingSeek = -1;
        }

        // play now sees prepared as true and calls start. pendingPlay is cleared afterwards
        // because play itself never clears it.
        if (pendingPlay) {
            LogUtil.debug(TAG, "lifecycle-operation-onPrepared play ");
            play();
            pendingPlay = false;
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        LogUtil.debug(TAG, "mediaPlayer onCompletion ");
        // Only the state changes. State 5 makes checkLifeTime skip its position check.
        state = 5;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        LogUtil.debug(TAG, "mediaPlayer player Error, what: " + what + " extra: " + extra);
        // Only a failure of the platform player marks the model; an Ijk error is only logged. If
        // the failure came while the state was 2, the player is rebuilt, now as Ijk, and play
        // waits in pendingPlay until it is prepared.
        if (!(mediaPlayer instanceof IjkMediaPlayer)) {
            unsupportedModels.add(Build.MODEL);
            if (state == 2) {
                if (mediaPlayer != null) {
                    destroy();
                }
                initPlayer();
                play();
            }
        }
        // Returning false reports the error to the player as not handled here.
        return false;
    }

    private void registerVolumeReceiver() {
        // The guard keeps one registered receiver across repeated initPlayer calls; destroy
        // unregisters it and clears the field.
        if (volumeReceiver != null)
            return;

        volumeReceiver = new SysVolumeBroadcastReceiver(context);
        volumeReceiver.register();

        // System volume changes reach this engine through SysVolumeEventBridge.
        volumeReceiver.setOnVolumeChangeListener(new SysVolumeEventBridge(this));
    }

    void setPlayVolume(float percent) {
        volume = percent;
        // Only negative values are clamped, so -0.2 becomes 0, while values above 1 are passed on
        // unchanged.
        if (volume < 0) {
            volume = 0;
        }
        LogUtil.debug(TAG, "setVolume: " + volume);
        if (mediaPlayer != null) {
            // Muting sends 0 to both channels but keeps volume, so unmuting restores the earlier
            // level.
            float v = muted ? 0 : volume;
            mediaPlayer.setVolume(v, v);
        }
    }

    void setSoundOff(boolean muted) {
        // The mute flag is always stored. Without a player, it is applied when initPlayer next
        // calls setPlayVolume.
        this.muted = muted;
        if (mediaPlayer != null) {
            setPlayVolume(volume);
        }
    }

    /**
     * stop passes true so the player is prepared again for another play; checkLifeTime passes
     * false.
     */
    private void stopPlayback(boolean prepareAgain) {
        if (mediaPlayer != null) {
            LogUtil.info(TAG, "mediaPlayer:lifecycle-operation-stop");
            if (skipNextStop) {
                skipNextStop = false;
            } else {
                mediaPlayer.stop();
                // When prepareAgain is true, the player is reset and prepared again so it can be
                // played after stop.
                if (prepareAgain) {
                    initPlayer();
                }
            }
        }
        // Runs after any re-prepare, so it overrides the 0 that initPlayer sets, and it is set
        // even when no player exists.
        state = 5;
    }
}
