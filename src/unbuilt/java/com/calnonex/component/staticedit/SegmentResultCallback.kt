/*
 * Handles a segmentation result for one layer cell as a two-bitmap callback. The cell is marked
 * segmented whatever arrives; if both bitmaps are present, a bitmap task runs SegmentApplyAction,
 * otherwise the action chain advances and a failed result is recorded. SegmentApplyAction
 * optionally masks the cell, recycles both bitmaps, then advances the chain and records success.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.StaticLayerView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.media.BitmapUtil
import kotlin.jvm.internal.Ref

class SegmentResultCallback(
    private val component: StaticEditComponent,
    private val cellView: StaticLayerView,
    private val sourceBitmap: Ref.ObjectRef<Bitmap>,
    private val actions: ArrayList<IAction>,
    private val action: IAction
) :
    Function2<Bitmap?, Bitmap?, Unit> {
    override fun invoke(bitmap: Bitmap?, bitmap2: Bitmap?) {
        cellView.setSegmented(true)
        if (bitmap != null && bitmap2 != null) {
            // Argument order is swapped: the second bitmap becomes the mask and the first the
            // segment bitmap.
            component.runBitmapTask(cellView, bitmap2, SegmentApplyAction(bitmap2, bitmap))
        } else {
            component.apply {
                applyNextAction(cellView, actions)
                insertOrUpdateAction(cellView.layerId, ActionResult(false, action))
            }
        }
    }

    inner class SegmentApplyAction(
        private val maskBitmap: Bitmap,
        private val segmentBitmap: Bitmap
    ) : Function0<Unit> {
        override fun invoke() {
            val onlyImage =
                component.getConfig()?.isFromMyStory()
            // If no config is set, onlyImage is null, the comparison with false fails, and the
            // mask is applied only when a start time is set.
            if (onlyImage == false || component.isStartTimeSet()) {
                // mask
                component.applyMaskFromSource(cellView, maskBitmap, sourceBitmap.element)
                component.setSegmentApplied(false)
            }

            // Recycled after the mask step, so neither bitmap may be used once this runs.
            BitmapUtil.recycleBitmaps(segmentBitmap, maskBitmap)
            component.apply {
                applyNextAction(cellView, actions)
                insertOrUpdateAction(cellView.layerId, ActionResult(true, action))
            }
        }
    }
}
