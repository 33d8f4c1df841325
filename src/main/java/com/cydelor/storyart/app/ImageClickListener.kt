/*
 * Reacts to a tap on a bottom-list item: it logs the old and new selection and hides the previous
 * cell's layer. It then stores the tapped resource in activity.selectedCell, hides its layer and
 * adds it to the edit component.
 */
package com.cydelor.storyart.app

import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.static_edit.MediaResource

internal class ImageClickListener(private val activity: MvAdjustActivity) : StaticEditCallback {
    override fun onStaticItemChanged(index: Int, data: MediaResource) {
        LogUtil.i(MvAdjustActivity.TAG, "dev::Adjust. image click, prev=${activity.selectedCell}, now=$data")
        activity.selectedCell?.let {
            activity.mStaticEditComponent.setLayerVisible(it.id, false)
        }
        activity.selectedCell = data
        activity.selectedCell?.let {
            activity.mStaticEditComponent.setLayerVisible(it.id, false)
            activity.mStaticEditComponent.addMediaItem(it)
        }
    }
}
