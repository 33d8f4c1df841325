package com.calnonex.component.base.component.stroke

import android.graphics.Bitmap

import com.calnonex.component.base.Component
import com.calnonex.component.base.component.static_edit.StaticLayerView

/**
 * You can apply stroke to Bitmap by calling this method
 */
interface StrokeComponent : Component {

    /**
     * Call this method to engage with stroke component
     */
    fun applyStroke(staticLayerView: StaticLayerView, strokeRes: String, callback: (Bitmap) -> Unit)
}
