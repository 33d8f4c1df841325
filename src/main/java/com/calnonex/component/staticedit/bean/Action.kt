/*
 * Holds one edit action (path, type, optional intensity and optional bokeh type) and moves it
 * across a Parcel. writeToParcel and ActionCreator.createFromParcel must handle the fields in the
 * same order: path, type, intensity, bokehType. The companion CREATOR exposes the creator for
 * Parcelable lookup, and copy builds a new instance with the same values.
 */
package com.calnonex.component.staticedit.bean

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.icellview.IAction

data class Action(
        override val path: String?,
        override val type: String?,
        override var intensity: Float?,
        var bokehType: Int?
) : IAction {
        override fun describeContents() = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(path)
                parcel.writeString(type)
                // Each nullable number is written as a presence int, followed by the value only
                // when present. An intensity of 0.5 gives 1 then 0.5, while null gives just 0, and
                // the reader relies on that flag to decide whether to read a float.
                intensity.let {
                        if (it != null) {
                                parcel.writeInt(1)
                                parcel.writeFloat(it)
                        } else {
                                parcel.writeInt(0)
                        }
                }
                bokehType.let {
                        if (it != null) {
                                parcel.writeInt(1)
                                parcel.writeInt(it)
                        } else {
                                parcel.writeInt(0)
                        }
                }
        }

        class ActionCreator : Parcelable.Creator<Action> {
                override fun createFromParcel(parcel: Parcel): Action? {
                        val path = parcel.readString()
                        val type = parcel.readString()
                        val intensity = if (parcel.readInt() != 0) {
                                parcel.readFloat()
                        } else null

                        // This uses the same flag scheme as intensity: a non-zero flag means the
                        // next int is the bokeh type.
                        val bokehType = if (parcel.readInt() != 0) {
                                parcel.readInt()
                        } else null

                        return Action(path, type, intensity, bokehType)
                }

                override fun newArray(size: Int): Array<Action?> = arrayOfNulls(size)
        }

        override fun copy(): Action = Action(
                path,
                type,
                intensity,
                bokehType
        )


        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Action> = ActionCreator()
        }
}
