package com.calnonex.component.base.component.static_edit.icellview

import android.os.Parcelable

/**
 * One automatic effect of a layer (layout.json "actions"): its type, resource path and intensity.
 */
interface IAction : Parcelable {
    val path: String?
    val type: String?
    val intensity: Float?
    fun copy(): IAction
}
