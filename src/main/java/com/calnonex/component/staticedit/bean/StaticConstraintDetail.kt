/*
 * Pairs a constant with a percentage, defaulting to 0 and 1, and passes both through a Parcel as
 * two floats.
 */
package com.calnonex.component.staticedit.bean

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.IStaticConstraintDetail

data class StaticConstraintDetail(
        var constant: Float = 0f,
        override var percentage: Float = 1f
) : IStaticConstraintDetail {
    companion object CREATOR : Parcelable.Creator<StaticConstraintDetail> {
        override fun createFromParcel(parcel: Parcel): StaticConstraintDetail {
            // The first float read is constant and the second is percentage, matching the write
            // order; swapping either side would exchange the two values.
            return StaticConstraintDetail(
                    parcel.readFloat(),
                    parcel.readFloat())
        }

        override fun newArray(size: Int): Array<StaticConstraintDetail?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(constant)
        parcel.writeFloat(percentage)
    }
}
