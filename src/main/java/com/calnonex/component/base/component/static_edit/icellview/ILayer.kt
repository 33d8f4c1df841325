/*
 * Parcelable description of one layer in a static edit: identity, paths, display start and
 * duration, rotation, references, optional actions, and a copy method.
 */
package com.calnonex.component.base.component.static_edit.icellview

import android.os.Parcelable

interface ILayer : Parcelable {
    val id: String

    val editable: Int

    val path: String

    val type: String?

    /**
     * display time range
     */
    val start: Long
    val duration: Long

    val res_path: String?

    val refs: List<IRef>

    val rotation: Float

    val actions: List<IAction>?

    /**
     * copy layer
     */
    fun copy(): ILayer
}
