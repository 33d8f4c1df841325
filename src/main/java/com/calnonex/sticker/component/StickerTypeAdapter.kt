package com.calnonex.sticker.component

import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.utils.json.SerializeAdapter

/**
 * Pairs the IStickerConfig interface with StickerConfig; the static edit component loads it by
 * name.
 */
class StickerTypeAdapter : SerializeAdapter<IStickerConfig, StickerConfig>(StickerConfig::class.java)
