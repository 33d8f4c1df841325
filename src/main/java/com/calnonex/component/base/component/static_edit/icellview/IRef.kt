package com.calnonex.component.base.component.static_edit.icellview

import android.os.Parcelable

/**
 * A layer's reference to another layer (layout.json "refs"); constraints are top, left, bottom, right.
 */
interface IRef : Parcelable {
    val id: String?
    val type: String?
    val content_constraints: FloatArray?
    val ref_content_constraints: FloatArray?
    fun copy(): IRef
}
