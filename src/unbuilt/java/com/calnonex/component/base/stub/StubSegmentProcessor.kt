package com.calnonex.component.base.stub

import android.content.Context
import android.graphics.Bitmap
import com.calnonex.component.base.component.segment.ISegmentComponent
import com.calnonex.component.base.component.segment.ISegmentConfig

/**
 * 分割图片 (Stub)
 */
class StubSegmentProcessor : ISegmentComponent {
    override fun segmentWithoutUI(context: Context, sourceBitmap: Bitmap, type: Int, resultBlock: (Bitmap, Bitmap) -> Unit) {
        TODO("Not yet implemented")
    }

    override fun setSegmentConfig(config: ISegmentConfig) {
        TODO("Not yet implemented")
    }
}
