package com.calnonex.component.base.component.static_edit.icellview

import android.os.Parcelable

/**
 * The text style of a text layer (layout.json "text_info").
 */
interface ITextInfo : Parcelable {
    val font_name: String
    val font_size: Float
    val line_spacing: Float
    val place_holder: String
    val text_alignment: String?
    val text_color: String
    val text_spacing: Float
    val angle: Float
    fun copy(): ITextInfo
}
