package com.calnonex.component.staticedit.bean

import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.IRef
import com.calnonex.component.base.component.static_edit.icellview.ITextInfo
import kotlinx.android.parcel.Parcelize

@Parcelize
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

        /**
         * Actions and refs are copied element by element, and null actions become an empty list.
         * The constraints array is passed through, so both layers share it.
         */
        override fun copy(): ILayer {
                val actions = arrayListOf<IAction>()
                this.actions?.forEach {
                        actions.add(it.copy())
                }
                val refs = arrayListOf<IRef>()
                this.refs.forEach {
                        refs.add(it.copy())
                }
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

        // Layers are equal when their ids match.
        override fun equals(other: Any?): Boolean {
                other as Layer
                return id == other.id
        }

        override fun hashCode(): Int {
                return (id + name + path).hashCode()
        }
}
