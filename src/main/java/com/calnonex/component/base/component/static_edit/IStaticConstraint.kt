package com.calnonex.component.base.component.static_edit

import android.os.Parcelable

/**
 * The four sides of a cell's place in the canvas.
 */
interface IStaticConstraint : Parcelable {
    fun getLeft(): IStaticConstraintDetail?
    fun getRight(): IStaticConstraintDetail?
    fun getTop(): IStaticConstraintDetail?
    fun getBottom(): IStaticConstraintDetail?
}
