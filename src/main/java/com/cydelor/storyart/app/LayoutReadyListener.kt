/*
 * Runs on the first global layout of the 16:9 container, once its measured size exists. It hands
 * the container to the adsorption component, then lets the activity size the preview and fill the
 * bottom list.
 */
package com.cydelor.storyart.app

import android.view.ViewTreeObserver
import com.cydelor.common.utils.LogUtil

internal class LayoutReadyListener(private val activity: MvAdjustActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Removing itself first keeps later layout passes from repeating this setup.
        activity.static_edit_container_169.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val width = activity.static_edit_container_169.width
        val height = activity.static_edit_container_169.height
        LogUtil.i(MvAdjustActivity.TAG, "dev::Adjust. width=${width}, height=$height")

        // Init adjust view component
        activity.adsorptionComponent.setContainer(activity.static_edit_container_169)  // Set adsorption view

        // applyRatioLayout assigns mStaticEditComponent, which setupBottomList reads, so this
        // order is required.
        activity.applyRatioLayout()
        activity.setupBottomList()
    }
}
