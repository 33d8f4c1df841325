/*
 * Mutable set of four optional edge constraints, left, right, top and bottom, exposed through
 * getters and plain setters and passed through a Parcel. Each edge is written as a Parcelable
 * together with its class name, so any IStaticConstraintDetail implementation can be restored. The
 * reader must take the edges in the same left, right, top, bottom order as the writer.
 */
package com.calnonex.component.staticedit.bean

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.IStaticConstraint
import com.calnonex.component.base.component.static_edit.IStaticConstraintDetail

class StaticConstraint(private var left: IStaticConstraintDetail? = null,
                       private var right: IStaticConstraintDetail? = null,
                       private var top: IStaticConstraintDetail? = null,
                       private var bottom: IStaticConstraintDetail? = null) : IStaticConstraint {
    override fun getBottom() = bottom

    override fun getLeft() = left

    override fun getRight() = right

    override fun getTop() = top

    fun setBottom(bottom: IStaticConstraintDetail?) {
        this.bottom = bottom
    }

    fun setLeft(left: IStaticConstraintDetail?) {
        this.left = left
    }

    fun setRight(right: IStaticConstraintDetail?) {
        this.right = right
    }

    fun setTop(top: IStaticConstraintDetail?) {
        this.top = top
    }

    override fun toString(): String {
        return "StaticConstraint(left=$left, right=$right, top=$top, bottom=$bottom)"
    }

    companion object CREATOR : Parcelable.Creator<StaticConstraint> {
        /**
         * Uses this class's class loader to resolve each stored detail class by name; an edge that
         * was null when written comes back as null.
         */
        override fun createFromParcel(parcel: Parcel): StaticConstraint {
            return StaticConstraint(
                    parcel.readParcelable<IStaticConstraintDetail>(StaticConstraint::class.java.classLoader),
                    parcel.readParcelable<IStaticConstraintDetail>(StaticConstraint::class.java.classLoader),
                    parcel.readParcelable<IStaticConstraintDetail>(StaticConstraint::class.java.classLoader),
                    parcel.readParcelable<IStaticConstraintDetail>(StaticConstraint::class.java.classLoader))
        }

        override fun newArray(size: Int): Array<StaticConstraint?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags are passed on to each edge's own writeToParcel; the order here fixes the order
     * createFromParcel reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(left, flags)
        parcel.writeParcelable(right, flags)
        parcel.writeParcelable(top, flags)
        parcel.writeParcelable(bottom, flags)
    }
}
