/*
 * Holds a story's static edit data and writes it to a Parcel and reads it back by hand.
 * writeToParcel and ParcelCreator.createFromParcel must use the same field order. Each nullable
 * list goes out as a presence flag, then a count, then its items. The four strings and the music
 * config come next. The bitmap has its own flag, and bgColor comes last. Any field added to one
 * side has to be added to the other at the same position, or every later read will be shifted.
 */
package com.calnonex.component.staticedit.bean

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.text.IDynamicTextConfig

data class StoryStaticEditConfig(
    override var elements: List<IStaticElement>? = null,
    var jsonPath: String? = null,
    override var rootPath: String? = null,
    var thumbnailPath: String? = null,
    override var templateId: String? = null,
    override var musicConfig: IMusicConfig? = null,
    override var stickerConfigs: List<IStickerConfig>? = null,
    override var dynamicTextConfigs: List<IDynamicTextConfig>? = null,
    @Transient
    var thumbBitmap: Bitmap? = null,
    override var bgColor: Int = 0
) : IStoryConfig {

    override fun describeContents() = 0

    /**
     * A null list writes only a 0 flag. An empty list writes 1 and then a count of 0, so the
     * reader can tell null and empty lists apart.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (elements != null) {
            dest.writeInt(1)
            dest.writeInt(elements?.size ?: 0)
            elements?.forEach {
                dest.writeParcelable(it, flags)
            }
        } else {
            dest.writeInt(0)
        }
        dest.writeString(jsonPath)
        dest.writeString(rootPath)
        dest.writeString(thumbnailPath)
        dest.writeString(templateId)
        // No presence flag is written here, because writeParcelable records a null value itself
        // and readParcelable gives it back as null.
        dest.writeParcelable(musicConfig, flags)
        if (stickerConfigs != null) {
            dest.writeInt(1)
            dest.writeInt(stickerConfigs?.size ?: 0)
            stickerConfigs?.forEach {
                dest.writeParcelable(it, flags)
            }
        } else {
            dest.writeInt(0)
        }
        if (dynamicTextConfigs != null) {
            dest.writeInt(1)
            dest.writeInt(dynamicTextConfigs?.size ?: 0)
            dynamicTextConfigs?.forEach {
                dest.writeParcelable(it, flags)
            }
        } else {
            dest.writeInt(0)
        }
        if (thumbBitmap != null) {
            dest.writeInt(1)
            // The 1 flag is written before the bitmap's own data so that createFromParcel knows to
            // call Bitmap.CREATOR.
            thumbBitmap?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // This must stay the final int, because the reader takes it only after the whole bitmap
        // block.
        dest.writeInt(bgColor)
    }

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<StoryStaticEditConfig> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): StoryStaticEditConfig? {
            // This class's own class loader is used for every nested readParcelable call below.
            val classLoader = StoryStaticEditConfig::class.java.classLoader
            // A 0 flag gives null. Otherwise the next int is the count, so flag 1 and count 2 read
            // exactly two elements. Items are typed nullable because readParcelable can return
            // null.
            val elements: MutableList<IStaticElement?>? = if (parcel.readInt() != 0) {
                val elements = mutableListOf<IStaticElement?>()
                repeat(parcel.readInt()) {
                    elements.add(parcel.readParcelable<IStaticElement>(classLoader))
                }
                elements
            } else {
                null
            }
            val jsonPath = parcel.readString()
            val rootPath = parcel.readString()
            val thumbnailPath = parcel.readString()
            val templateId = parcel.readString()
            val musicConfig = parcel.readParcelable<IMusicConfig>(classLoader)
            // Same flag, count and items layout as elements, read in the same position the writer
            // used for stickerConfigs.
            val stickerConfigs: MutableList<IStickerConfig?>? = if (parcel.readInt() != 0) {
                val stickerConfigs = mutableListOf<IStickerConfig?>()
                repeat(parcel.readInt()) {
                    stickerConfigs.add(parcel.readParcelable<IStickerConfig>(classLoader))
                }
                stickerConfigs
            } else {
                null
            }
            val dynamicTextConfigs: MutableList<IDynamicTextConfig?>? = if (parcel.readInt() != 0) {
                val dynamicTextConfigs = mutableListOf<IDynamicTextConfig?>()
                repeat(parcel.readInt()) {
                    dynamicTextConfigs.add(parcel.readParcelable<IDynamicTextConfig>(classLoader))
                }
                dynamicTextConfigs
            } else {
                null
            }
            // This mirrors the writer: a nonzero flag means the bitmap data follows, and 0 means
            // no bitmap was written.
            val thumbBitmap: Bitmap? =
                if (parcel.readInt() != 0) Bitmap.CREATOR.createFromParcel(parcel) else null
            val bgColor = parcel.readInt()
            // The casts only change the item type and do not check the items. The arguments follow
            // the constructor's declared order, with thumbBitmap before bgColor.
            return StoryStaticEditConfig(
                elements as List<IStaticElement>?,
                jsonPath,
                rootPath,
                thumbnailPath,
                templateId,
                musicConfig,
                stickerConfigs as List<IStickerConfig>?,
                dynamicTextConfigs as List<IDynamicTextConfig>?,
                thumbBitmap,
                bgColor
            )
        }

        /**
         * Returns an array of the requested size in which every slot is null, for Parcel code that
         * reads typed arrays.
         */
        override fun newArray(size: Int): Array<StoryStaticEditConfig?> {
            return arrayOfNulls(size)
        }

    }

}
