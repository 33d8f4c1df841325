/*
 * A Component that exposes its music configuration through one getter.
 */
package com.calnonex.component.base.component.music

import com.calnonex.component.base.Component

interface IMusicComponent : Component {

    fun getMusicConfig(): IMusicConfig
}
