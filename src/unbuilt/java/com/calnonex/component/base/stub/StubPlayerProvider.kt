/*
 * Implements IPlayerComponent so that it always returns a null player, never an IPlayer.
 */
package com.calnonex.component.base.stub

import com.calnonex.component.base.component.player.IPlayer
import com.calnonex.component.base.component.player.IPlayerComponent

/**
 * 播放器组件 (Stub)
 */
class StubPlayerProvider : IPlayerComponent {
    override fun getPlayer(): IPlayer? = null
}
