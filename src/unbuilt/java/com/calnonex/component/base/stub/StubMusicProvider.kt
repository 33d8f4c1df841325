/*
 * Implements IMusicComponent so that it always reports no music configuration, by returning null.
 */
package com.calnonex.component.base.stub

import com.calnonex.component.base.component.music.IMusicComponent
import com.calnonex.component.base.component.music.IMusicConfig

/**
 * 音乐组件 (Stub)
 */
class StubMusicProvider : IMusicComponent {
    override fun getMusicConfig(): IMusicConfig? = null
}
