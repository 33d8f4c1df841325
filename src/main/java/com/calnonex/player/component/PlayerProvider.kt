/*
 * Returns a new PlayerManager as the IPlayer on each getPlayer call.
 */
package com.calnonex.player.component

import com.calnonex.component.base.component.player.IPlayer
import com.calnonex.component.base.component.player.IPlayerComponent

class PlayerProvider : IPlayerComponent {
    override fun getPlayer(): IPlayer {
        return PlayerManager()
    }
}
