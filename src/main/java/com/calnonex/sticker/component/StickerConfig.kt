package com.calnonex.sticker.component

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.sticker.IStickerConfig

/**
 * A sticker placed on a story: its picture (an image file, or a folder of frame images played in
 * name order, frameDuration ms each), when it shows (start, duration in ms; a duration of 0 shows
 * it throughout) and where: the matrix places the picture in a view of viewWidth x viewHeight.
 * Saved with the story through Gson (StickerTypeAdapter) and parcelled with it.
 */
class StickerConfig(
    var path: String = "",
    var start: Long = 0,
    var duration: Long = 0,
    var frameDuration: Long = 40,
    var matrix: FloatArray? = null,
    var viewWidth: Int = 0,
    var viewHeight: Int = 0
) : IStickerConfig {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeLongArray(longArrayOf(start, duration, frameDuration))
        parcel.writeInt(viewWidth)
        parcel.writeInt(viewHeight)
        parcel.writeInt(if (matrix == null) 0 else 1)
        matrix?.let { parcel.writeFloatArray(it) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StickerConfig> = object : Parcelable.Creator<StickerConfig> {
            override fun createFromParcel(parcel: Parcel): StickerConfig {
                val path = parcel.readString()!!
                val times = parcel.createLongArray()!!
                val viewWidth = parcel.readInt()
                val viewHeight = parcel.readInt()
                val matrix = if (parcel.readInt() != 0) parcel.createFloatArray() else null
                return StickerConfig(path, times[0], times[1], times[2], matrix, viewWidth, viewHeight)
            }

            override fun newArray(size: Int) = arrayOfNulls<StickerConfig>(size)
        }
    }
}
