package com.calnonex.component.base.component.sticker

import android.os.Parcelable

/**
 * A sticker placed on a story; saved with it.
 */
interface IStickerConfig : Parcelable
