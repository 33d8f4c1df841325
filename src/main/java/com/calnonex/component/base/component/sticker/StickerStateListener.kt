/*
 * Callback passed to sticker rendering that receives a boolean state change.
 */
package com.calnonex.component.base.component.sticker

interface StickerStateListener {
    fun onStickerStateChanged(state: Boolean)
}
