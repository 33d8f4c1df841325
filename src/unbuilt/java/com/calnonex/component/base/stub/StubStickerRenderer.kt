/*
 * Implements StickerComponent so that renderSticker returns null for any sticker, time and size,
 * which yields no bitmap to draw.
 */
package com.calnonex.component.base.stub

import android.graphics.Bitmap
import com.calnonex.component.base.component.sticker.StickerComponent
import com.calnonex.component.base.component.sticker.StickerStateListener

/**
 * 贴纸组件
 */
class StubStickerRenderer : StickerComponent {
    override fun renderSticker(stickerView: StickerStateListener, time: Long, width: Int, height: Int): Bitmap? = null
}
