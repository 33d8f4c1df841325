package com.calnonex.component.base.component.static_edit

import android.os.Parcelable

/**
 * One side of a cell's constraint, as a fraction of the canvas.
 */
interface IStaticConstraintDetail : Parcelable {
    val percentage: Float
}
