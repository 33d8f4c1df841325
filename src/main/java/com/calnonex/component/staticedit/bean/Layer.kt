/*
 * Models one layer of a static edit, with its actions, refs, timing, constraints and optional text
 * info, and serializes it through a Parcel. copy builds a separate layer by copying each action,
 * each ref and the text info through their own copy methods. writeToParcel and
 * CREATOR.createFromParcel mirror each other field for field, and the nested actions, refs and
 * text info are parcelables read back with this class's loader. Equality and hashing use only the
 * id, so in sets and maps a layer acts as one key per id.
 */
package com.calnonex.component.staticedit.bean

import android.os.Parcel
import android.os.Parcelable
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.IRef
import com.calnonex.component.base.component.static_edit.icellview.ITextInfo

data class Layer(
        override var actions: List<IAction>?,
        var blend: Int,
        val constraints: FloatArray,
        override var editable: Int,
        override var id: String,
        var name: String,
        override var path: String,
        override var start: Long,
        override var duration: Long,
        override var refs: List<IRef>,
        override var res_path: String? = "",
        val text_info: ITextInfo?,
        override var type: String?,
        override var rotation: Float,
        var subtype: String? = "",
) : ILayer {

        override fun copy(): ILayer {
                // A null actions list on the source becomes an empty list on the copy, so the
                // copy's actions are never null.
                val actions = arrayListOf<IAction>()
                this.actions?.forEach {
                        actions.add(it.copy())
                }
                val refs = arrayListOf<IRef>()
                this.refs.forEach {
                        refs.add(it.copy())
                }
                // Scalars and strings are passed as they are. The constraints FloatArray is the
                // same array object, so changing its elements on either layer shows on the other.
                return Layer(
                        actions,
                        blend,
                        constraints,
                        editable,
                        id,
                        name,
                        path,
                        start,
                        duration,
                        refs,
                        res_path,
                        text_info?.copy(),
                        type,
                        rotation,
                        subtype
                )

        }

        override fun describeContents() = 0

        /**
         * Fields in constructor order; createFromParcel reads them back the same way.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                // A leading 1 or 0 tells the reader whether a size and items follow. Two actions
                // give the stream 1, 2, action, action, while null writes only 0.
                parcel.writeInt(if (actions != null) 1 else 0)
                actions?.let { list ->
                        parcel.writeInt(list.size)
                        list.forEach { parcel.writeParcelable(it, flags) }
                }
                parcel.writeInt(blend)
                parcel.writeFloatArray(constraints)
                parcel.writeInt(editable)
                parcel.writeString(id)
                parcel.writeString(name)
                parcel.writeString(path)
                parcel.writeLong(start)
                parcel.writeLong(duration)
                parcel.writeInt(refs.size)
                refs.forEach { parcel.writeParcelable(it, flags) }
                parcel.writeString(res_path)
                // writeParcelable accepts null, and readParcelable returns null for it, which is
                // how an absent text_info round-trips.
                parcel.writeParcelable(text_info, flags)
                parcel.writeString(type)
                parcel.writeFloat(rotation)
                parcel.writeString(subtype)
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Layer> = object : Parcelable.Creator<Layer> {
                        override fun createFromParcel(parcel: Parcel): Layer {
                                // The layer's class loader resolves the concrete IAction, IRef and
                                // text info classes stored in the parcel.
                                val loader = Layer::class.java.classLoader
                                val actions = if (parcel.readInt() != 0) {
                                        List(parcel.readInt()) { parcel.readParcelable<IAction>(loader)!! }
                                } else null
                                // Kotlin evaluates the arguments left to right, so each read
                                // consumes the next field in write order. Reordering the arguments
                                // or the constructor parameters would shift every later read. id,
                                // name and path are non-null properties, so a null string at those
                                // positions throws here.
                                return Layer(
                                        actions,
                                        parcel.readInt(),
                                        parcel.createFloatArray()!!,
                                        parcel.readInt(),
                                        parcel.readString()!!,
                                        parcel.readString()!!,
                                        parcel.readString()!!,
                                        parcel.readLong(),
                                        parcel.readLong(),
                                        List(parcel.readInt()) { parcel.readParcelable<IRef>(loader)!! },
                                        parcel.readString(),
                                        parcel.readParcelable(loader),
                                        parcel.readString(),
                                        parcel.readFloat(),
                                        parcel.readString()
                                )
                        }

                        override fun newArray(size: Int): Array<Layer?> = arrayOfNulls(size)
                }
        }

        // Layers are equal when their ids match.
        override fun equals(other: Any?): Boolean {
                if (other !is Layer) return false
                return id == other.id
        }

        /**
         * Hashing only the id keeps hashCode consistent with equals, so a copy with edited fields
         * still matches the original as a HashSet entry or map key.
         */
        override fun hashCode(): Int {
                return id.hashCode()
        }
}
