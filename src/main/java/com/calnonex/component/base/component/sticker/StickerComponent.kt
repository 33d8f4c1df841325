/*
 * Contract for a component that renders a sticker at a start time into a bitmap of the given size,
 * reporting state through the listener.
 */
package com.calnonex.component.base.component.sticker

import android.graphics.Bitmap

import com.calnonex.component.base.Component

interface StickerComponent : Component {

    fun renderSticker(listener: StickerStateListener, startTime: Long, width: Int, height: Int): Bitmap
}
