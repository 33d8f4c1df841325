/*
 * Handles a stroke result for one layer cell as a single-bitmap callback. A non-null bitmap is
 * copied onto the cell and passed to applyStroke together with StrokeApplyAction, which later
 * recycles the original, advances the action chain and records success. A null bitmap advances the
 * chain at once and records a failed result.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.StaticLayerView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.stroke.StrokeResultInfo
import com.calnonex.component.base.media.BitmapUtil

class StrokeResultCallback(
    private val component: StaticEditComponent,
    private val cellView: StaticLayerView,
    private val actions: ArrayList<IAction>,
    private val action: IAction
) :
    Function1<Bitmap?, Unit> {
    override fun invoke(bitmap: Bitmap?) {
        if (bitmap != null) {
            val strokeResultInfo =
                StrokeResultInfo(null, null, true, null, null)
            // The cell keeps its own mutable ARGB_8888 copy because the original bitmap is
            // recycled in StrokeApplyAction.
            cellView.setStrokeBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true))
            component.applyStroke(
                cellView.layerId,
                strokeResultInfo,
                StrokeApplyAction(bitmap)
            )
        } else {
            component.apply {
                applyNextAction(cellView, actions)
                insertOrUpdateAction(cellView.layerId, ActionResult(false, action))
            }
        }
    }


    inner class StrokeApplyAction(private val strokeBitmap: Bitmap) : Function0<Unit> {
        override fun invoke() {
            BitmapUtil.recycleBitmaps(strokeBitmap)
            component.apply {
                // Same order as the failure path: the chain advances before the result is
                // recorded.
                applyNextAction(cellView, actions)
                insertOrUpdateAction(cellView.layerId, ActionResult(true, action))
            }
        }
    }
}
