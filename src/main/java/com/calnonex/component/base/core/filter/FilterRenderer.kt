/*
 * Contract for applying a Filter to a bitmap at a given alpha; the result arrives through listener
 * rather than as a return value, and onePixelView and needDecrypt match what OnePixelHolder
 * exposes.
 */
package com.calnonex.component.base.core.filter

import android.graphics.Bitmap
import android.view.ViewGroup
import com.cydelor.mediabridgelib.bean.Filter
import com.calnonex.component.base.Component

interface FilterRenderer : Component {
    fun render(
        onePixelView: ViewGroup,
        needDecrypt: Boolean,
        filter: Filter,
        bitmap: Bitmap,
        alpha: Float,
        listener: ((Bitmap) -> Unit)
    )
}
