/*
 * Abstract base for playback engines: it holds the state code, source path, looping flag and
 * engine type that subclasses update, plus a handler on the main looper. loadSource and holdSeek
 * do nothing by default, so each subclass overrides only the ones it supports.
 */
package com.cydelor.slideplayersdk.engine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.cydelor.slideplayersdk.player.PlayerControl;

/**
 * 播放模块基引擎
 */
abstract class BaseAudioEngine implements PlayerControl {

    volatile protected boolean playing = false;
    /**
     * Both flags are volatile so that reads on other threads see writes made from callbacks, such
     * as ComposeCallback setting ready.
     */
    volatile protected boolean ready;

    protected String path = "";
    protected Context context;
    protected Handler handler;


    /**
     * 播放暂停标记
     **/
    protected boolean paused = false;

    // 状态：0 空闲, 1 就绪, 2 播放, 3 恢复, 4 暂停, 5 停止
    protected int state = 0;


    /**
     * 引擎类型
     **/
    protected int engineType = 0;
    @Deprecated
    protected float duration = 0f;
    @Deprecated
    protected Pair<Integer, Integer> sizeRange;
    protected boolean looping = false;


    public BaseAudioEngine(Context context) {
        this.context = context;
        // The handler is bound to the main looper whichever thread constructs the engine.
        handler = new Handler(Looper.getMainLooper());
        sizeRange = new Pair<>(0, 0);
    }

    int getState() {
        return state;
    }

    public void setLooping(boolean enable) {
        this.looping = enable;
    }

    int getEngineType() {
        return engineType;
    }
    public abstract void setLogLevel(int level);

    public void loadSource(String input, boolean noCache) {
    }


    @Override
    public void holdSeek(boolean hold) {

    }
}
