/*
 * Renders a blurred image for one layer from a mask and a shared source bitmap. When the renderer
 * calls back, it switches to the main thread to store the raw and masked results on the layer,
 * continue the action chain, record success and recycle the bitmaps.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.base.core.render.StaticEditRenderer
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.StaticLayerView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.media.BitmapUtil
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Captures the layer, action, mask and shared source box, so `run` can start rendering without
 * arguments.
 */
internal class DefaultBlurCoroutine(private val outer: StaticEditComponent, private val blurComponent: StaticEditRenderer,
    private val cellView: StaticLayerView, private val action: IAction?, private val maskBitmap: Bitmap,
    private val sourceBitmap: Ref.ObjectRef<Bitmap?>, private val actions: ArrayList<IAction>) {

    fun run() {
        // `sourceBitmap` is a shared mutable box, and `!!` throws NullPointerException if it holds
        // null when this runs.
        blurComponent.render(cellView.context, action!!, maskBitmap, sourceBitmap.element!!
        ) { bitmap ->
            GlobalScope.launch {
                // Layer state is updated on Main, whichever thread the renderer calls back on.
                withContext(Dispatchers.Main) {
                    // The unmasked render goes here, while `p2Bitmap` gets the masked result from
                    // `applyMask`.
                    cellView.p2_1Bitmap = bitmap
                    cellView.p2Bitmap = outer.applyMask(cellView, bitmap)
                    // The next action runs before this one's success is recorded for the layer.
                    outer.applyNextAction(cellView, actions)
                    outer.insertOrUpdateAction(
                        cellView.layerId,
                        ActionResult(true, action)
                    )
                    // Recycling comes last, after `applyMask` and the chain step have used these
                    // bitmaps.
                    BitmapUtil.recycleBitmaps(maskBitmap, bitmap)
                }
            }
        }
    }

}
