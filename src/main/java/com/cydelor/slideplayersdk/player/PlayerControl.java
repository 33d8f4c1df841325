package com.cydelor.slideplayersdk.player;

/**
 * description 播放控制
 */
public interface PlayerControl {

    void play();

    void stop();

    void resume();

    void pause();

    void destroy();

    void setMuted(boolean muted);

    void setVolume(float volume);

}
