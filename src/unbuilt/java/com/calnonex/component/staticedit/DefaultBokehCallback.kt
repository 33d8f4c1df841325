/*
 * Receives a segmented bitmap and mask for one layer. With both present, the mask and current
 * source bitmap go through the blur renderer, and its output is stored, masked and recorded as a
 * successful action on the main dispatcher; otherwise the action is recorded as failed. Both paths
 * call applyNextAction.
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

internal class DefaultBokehCallback(private val outer: StaticEditComponent, private val cellView: StaticLayerView,
    private val blurComponent: StaticEditRenderer, private val action: IAction?,
    private val sourceBitmap: Ref.ObjectRef<Bitmap?>, private val actions: ArrayList<IAction>) : (Bitmap?, Bitmap?) -> kotlin.Unit {

    // bitmap is the segmented image, mask its segmentation mask
    override fun invoke(bitmap: Bitmap?, mask: Bitmap?) {
        // Set before the null check, so the layer counts as segmented even when either bitmap is
        // missing.
        cellView.isSegmented = true
        if (bitmap != null && mask != null) {
            GlobalScope.launch {
                // The action and source bitmap are forced non-null here; the ObjectRef is read
                // only when this launch runs, so it yields whatever bitmap it holds at that
                // moment.
                blurComponent.render(cellView.context, action!!, mask, sourceBitmap.element!!
                ) { bitmap2 ->
                    GlobalScope.launch {
                        // View fields and the action chain are touched only on the main
                        // dispatcher.
                        withContext(Dispatchers.Main) {
                            cellView.p2_1Bitmap = bitmap2
                            cellView.p2Bitmap = outer.applyMask(cellView, bitmap2)
                            outer.applyNextAction(cellView, actions)
                            outer.insertOrUpdateAction(
                                cellView.layerId,
                                ActionResult(true, action)
                            )
                            BitmapUtil.recycleBitmaps(bitmap, mask, bitmap2)
                        }
                    }
                }
            }
        } else {
            outer.applyNextAction(cellView, actions)
            outer.insertOrUpdateAction(
                cellView.layerId,
                ActionResult(false, action)
            )
        }
    }

}
