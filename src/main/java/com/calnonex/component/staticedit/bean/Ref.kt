/*
 * Value holder for a reference with an id, a type and two optional float arrays of constraints,
 * which can be copied, hashed and sent through a Parcel in a fixed field order.
 */
package com.calnonex.component.staticedit.bean

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.icellview.IRef

data class Ref(
        override val content_constraints: FloatArray?,
        override val id: String?,
        override val ref_content_constraints: FloatArray?,
        override val type: String?) : IRef {

    /**
     * Builds a new Ref from the same field values; both float arrays are shared by reference, not
     * duplicated.
     */
    override fun copy(): Ref {
        return Ref(content_constraints, id, ref_content_constraints, type)
    }

    companion object CREATOR : Parcelable.Creator<Ref> {
        override fun createFromParcel(parcel: Parcel): Ref {
            return Ref(
                    parcel.createFloatArray(),
                    parcel.readString(),
                    parcel.createFloatArray(),
                    parcel.readString())
        }

        override fun newArray(size: Int): Array<Ref?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Hashes array contents rather than array identity, so Refs holding equal numbers get equal
     * hashes; each null field adds 0 before the next multiply by 31.
     */
    override fun hashCode(): Int {
        var result = content_constraints?.contentHashCode() ?: 0
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (ref_content_constraints?.contentHashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Fields go out in the same order createFromParcel reads them.
        parcel.writeFloatArray(content_constraints)
        parcel.writeString(id)
        parcel.writeFloatArray(ref_content_constraints)
        parcel.writeString(type)
    }
}
