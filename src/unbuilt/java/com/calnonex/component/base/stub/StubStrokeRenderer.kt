package com.calnonex.component.base.stub

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.StaticLayerView
import com.calnonex.component.base.component.stroke.StrokeComponent

/**
 * 描边组件
 */
class StubStrokeRenderer : StrokeComponent {
    override fun applyStroke(cellView: StaticLayerView, outlinePath: String, finishBlock: (Bitmap) -> Unit) {
        TODO("Not yet implemented")
    }
}
