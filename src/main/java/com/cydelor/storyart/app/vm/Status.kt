package com.cydelor.storyart.app.vm

/**
 * The editor's preview state, as MusicData reports it to the player.
 */
enum class Status {
    START, RESTART, PAUSE, STOP
}
