/*
 * Reacts to taps on photo thumbnails in the editor strip. For video MVs, tapping a different
 * thumbnail moves the selection and seeks the player to that element's start time. Tapping the
 * already-selected thumbnail pauses the preview and opens the photo popup at the tap point.
 * Non-video MVs open the popup on every tap.
 */
package com.cydelor.storyart.app

import com.cydelor.common.utils.LogUtil
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.app.mv.MvEditorPhotosLayout
import com.cydelor.storyart.app.vm.Status
import com.cydelor.storyart.analytics.EventReporter

/*
 * Photo item click listener.
 * Encapsulates the branch logic for video mv vs non-mv.
 */
internal class PhotoItemClickListener(
    private val layout: MvEditorPhotosLayout,
    private val activity: MvEditorActivity
) : MvEditorPhotosLayout.PhotoClickListener {
    override fun onPhotoClick(index: Int, x: Int, y: Int) {
        LogUtil.d("MvEditorActivity", "xbbo_Seek::photo item clicked!")
        EventReporter.logEvent(activity.applicationContext, "mvEdit_photo_click")
        activity.selectIndex = index
        if (activity.cateBean!!.isVideoMv) {
            if (layout.selectedIndex != index) {
                val startTime = System.currentTimeMillis()
                // currentIdx is read before layout.selectedIndex is overwritten, so p0 is the old
                // element's start time; moving from a clip at 2000 to one at 5000 passes (2000,
                // 5000) to runSeekDirection.
                val currentIdx = activity.binding.photosLayout.selectedIndex
                layout.selectedIndex = index
                val p0 = activity.elements?.get(currentIdx)?.startTime?.toFloat()
                val p1 = activity.elements?.get(index)?.startTime?.toFloat()
                if (p0 != null && p1 != null) {
                    activity.runSeekDirection(p0, p1)
                }
                LogUtil.d("MvEditorActivity", "xbbo_Seek::current $currentIdx, index=$index, pos=$p1, direction=${activity.seekDirection}")
                p1?.let { activity.setPlayerPosition(it) }
                LogUtil.d("MvEditorActivity", "xbbo_Seek::Seek total elapse ${System.currentTimeMillis() - startTime}ms")
            } else {
                val mappedIdx = activity.getMappedIndex(activity.selectIndex)
                // Out-of-range mapped indexes end the tap silently, as does a null elementsList,
                // which counts as size 0.
                if (mappedIdx < 0 || mappedIdx >= (activity.elementsList?.size ?: 0)) {
                    return
                }
                val element = activity.elementsList?.get(mappedIdx) as StaticElement?
                if (element != null && element.validateTargetImage()) {
                    // Seek hold is set only if the view model reported PAUSE before
                    // runPausePreview pauses playback.
                    activity.setKeepSeekHeld(activity.viewModel.getPlayStatus().value == Status.PAUSE)
                    activity.runPausePreview()
                    activity.runShowPhotoPopup(x, y)
                }
            }
        } else {
            // Non-video MVs never seek; the strip holds only the template's media layers.
            activity.runShowPhotoPopup(x, y)
        }
    }
}
