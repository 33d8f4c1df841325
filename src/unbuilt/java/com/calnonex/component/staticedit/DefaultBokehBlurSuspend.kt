/*
 * Runs the bokeh blur render for one cell. When the renderer calls back, it applies the blurred
 * bitmap on the main thread, moves on to the next queued action, records this action as succeeded
 * and frees the bitmaps. The bitmaps arrive in Ref.ObjectRef holders, so invoke and the callback
 * each read whatever a holder contains at that moment.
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

internal class DefaultBokehBlurSuspend(
    private val component: StaticEditComponent,
    private val blurComponent: StaticEditRenderer,
    private val cellView: StaticLayerView,
    private val action: IAction,
    private val maskBitmap: Ref.ObjectRef<Bitmap>,
    private val sourceBitmap: Ref.ObjectRef<Bitmap>,
    private val actions: ArrayList<IAction>
) {

    fun invoke() {
        blurComponent.render(cellView.context, action, maskBitmap.element, sourceBitmap.element) { result ->
            // The blurred bitmap is applied to the cell on the main thread.
            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    cellView.setP2_1Bitmap(result)
                    cellView.setP2Bitmap(component.applyMask(cellView, result))
                    component.applyNextAction(cellView, actions)
                    component.insertOrUpdateAction(cellView.layerId, ActionResult(true, action))
                    // Recycling comes last, and it must stay after setP2_1Bitmap and applyMask,
                    // which both receive result.
                    BitmapUtil.recycleBitmaps(maskBitmap.element, result)
                }
            }
        }
    }
}
