/*
 * Implements ComponentConfig with empty bodies, so duration, music, player, static element,
 * sticker and text settings are all dropped, and no setter depends on another being called first.
 */
package com.calnonex.component.base.stub

import android.content.Context
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.player.IPlayer
import com.calnonex.component.base.component.sticker.StickerStateListener
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.text.TextStateListener

/**
 * 编辑器回调容器 (Stub 实现)
 */
class StubEditorCallback(
    private var context: Context
) : com.calnonex.component.base.core.config.ComponentConfig {
    override fun setDuration(duration: Long) {
        // Ignore
    }

    override fun setMusicConfig(config: IMusicConfig?) {
        // Ignore
    }

    override fun setPlayerConfig(playerManager: IPlayer) {
        // Ignore
    }

    override fun setStaticElements(list: List<IStaticElement>?) {
        // Ignore
    }

    override fun setStickers(stickerViews: List<StickerStateListener>) {
        // Ignore
    }

    override fun setTexts(dynamicTexts: List<TextStateListener>) {
        // Ignore
    }

    /**
     * Has nothing to release, because none of the setters above keep what they receive.
     */
    override fun detach() {
    }
}
