package com.calnonex.component.base.stub

import android.content.Context
import android.graphics.Bitmap
import com.calnonex.component.base.core.render.StaticEditRenderer
import com.calnonex.component.base.component.static_edit.icellview.IAction

/**
 * 静态编辑蒙版处理器 (Stub)
 */
class StubMaskProcessor : StaticEditRenderer {
    override fun render(context: Context, action: IAction, maskBitmap: Bitmap, sourceBitmap: Bitmap, finishBlock: (Bitmap) -> Unit) {
        TODO("Not yet implemented")
    }
}
