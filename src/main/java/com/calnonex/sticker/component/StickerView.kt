package com.calnonex.sticker.component

import android.content.Context
import android.graphics.Canvas
import android.view.View
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.sticker.StickerStateListener

/**
 * A sticker on the player's container: it shows its config's first frame; the player renders it
 * through the sticker component for each frame.
 */
class StickerView(context: Context, val config: StickerConfig) : View(context), StickerStateListener {

    /**
     * The player switches the edit state off before it draws the view into an export; the view
     * draws no edit frame, so it only draws again.
     */
    override fun onStickerStateChanged(state: Boolean) = invalidate()

    override fun onDraw(canvas: Canvas) {
        (ComponentFactory.getInstance().getSticker() as? StickerRenderer)?.draw(config, config.start, canvas, width, height)
    }
}
