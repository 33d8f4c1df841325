/*
 * An immutable text style record that implements ITextInfo and can travel through an Android
 * Parcel. writeToParcel writes the twelve fields in constructor order, and the Parcel constructor
 * reads them back in that same order, so both must change together. copy builds a new instance
 * with the same values.
 */
package com.calnonex.component.staticedit.bean

import android.os.Parcel
import android.os.Parcelable

import com.calnonex.component.base.component.static_edit.icellview.ITextInfo

data class TextInfo(
    override val font_name: String,
    override val font_size: Float,
    override val line_spacing: Float,
    val outline_width: Float,
    val paint_style: String,
    override val place_holder: String,
    val second_color: String,
    val shadow_offset: Float,
    override val text_alignment: String,
    override val text_color: String,
    override val text_spacing: Float,
    override val angle: Float,
) :
    ITextInfo {

    /**
     * Strings are forced non-null with !!, so a parcel holding a null string at any of these
     * positions throws NullPointerException.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readFloat(),
        parcel.readFloat()
    ) {
    }

    /**
     * Acts like the data-class copy with no changes, but is returned through the ITextInfo type.
     */
    override fun copy(): ITextInfo {
        return TextInfo(
            this.font_name,
            this.font_size,
            this.line_spacing,
            this.outline_width,
            this.paint_style,
            this.place_holder,
            this.second_color,
            this.shadow_offset,
            this.text_alignment,
            this.text_color,
            this.text_spacing,
            this.angle
        )
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(font_name)
        parcel.writeFloat(font_size)
        parcel.writeFloat(line_spacing)
        parcel.writeFloat(outline_width)
        parcel.writeString(paint_style)
        parcel.writeString(place_holder)
        parcel.writeString(second_color)
        parcel.writeFloat(shadow_offset)
        parcel.writeString(text_alignment)
        parcel.writeString(text_color)
        parcel.writeFloat(text_spacing)
        parcel.writeFloat(angle)
    }

    /**
     * Returning 0 means no special objects, such as file descriptors, are flattened into the
     * parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android framework finds it when unparceling TextInfo.
     */
    companion object CREATOR : Parcelable.Creator<TextInfo> {
        override fun createFromParcel(parcel: Parcel): TextInfo {
            return TextInfo(parcel)
        }

        override fun newArray(size: Int): Array<TextInfo?> {
            return arrayOfNulls(size)
        }
    }


}
