package com.calnonex.component.base.stub

import android.graphics.Bitmap
import android.view.ViewGroup
import com.cydelor.mediabridgelib.bean.Filter
import com.calnonex.component.base.core.filter.FilterRenderer

/**
 * 静态编辑滤镜处理器 (Stub)
 */
class StubFilterApplier : FilterRenderer {
    override fun render(layout: ViewGroup, flag: Boolean, filter: Filter, sourceBitmap: Bitmap, intensity: Float, finishBlock: (Bitmap) -> Unit) {
        TODO("Not yet implemented")
    }
}
