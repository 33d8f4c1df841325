/*
 * Playback commands: play, stop, pause, resume, destroy, seek hold and timed seeking.
 */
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

    void holdSeek(boolean hold);

    void seekToTime(float timeMs);

}
