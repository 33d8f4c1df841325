/*
 * A Component that hands out its IPlayer through one getter.
 */
package com.calnonex.component.base.component.player

import com.calnonex.component.base.Component

interface IPlayerComponent : Component {

    fun getPlayer(): IPlayer

}
