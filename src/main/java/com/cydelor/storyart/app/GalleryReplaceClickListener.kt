/*
 * Handles the gallery-replace action from the photo popup with the same teardown as the crop
 * action. It hides the popup, restores playback, resets the seek position (to the element's start
 * time for video MVs) and destroys the static editor. It then opens the gallery for the selected
 * slot and says whether the current element's effect path is an MP4.
 */
package com.cydelor.storyart.app

import android.util.Log
import android.view.View
import com.ixnodor.agent.app.mobile.events.MobileDispatcher
import com.cydelor.common.utils.LogUtil
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.common.net.StoragePaths

// Click listener for "gallery replace".
internal class GalleryReplaceClickListener(private val activity: MvEditorActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val list = ArrayList<Any?>()
        list.add(view)
        MobileDispatcher.monitorListener(
            list, "com/cydelor/storyart/app/MvEditorActivity\$initPopupWindow\$2",
            "onClick", "onClick(Landroid/view/View;)V"
        )
        activity.isFirstLoad = false
        if (!activity.isFinishing) {
            activity.popupDialog!!.hide()
        }
        LogUtil.d("MvEditorActivity", "xbbo_Render:: Start gallery replace. status=" + activity.playerRef?.getStatus())
        activity.restoreAfterReplace(activity.playerRef?.getStatus() ?: -100)
        activity.setSeekProgress(0f)
        if (activity.cateBean!!.isVideoMv) {
            activity.setSeekProgress(activity.elements!![activity.selectIndex].startTime.toFloat())
        }
        activity.destroyStaticEditor()
        Log.d("MvEditorActivity", "xbbo::Flow. destroy replace")
        // Unlike the crop action, a null element does not throw here; isMp4 is simply given a null
        // path.
        val curStaticEle: StaticElement? = activity.elementsList?.get(activity.getMappedIndex(activity.selectIndex)) as StaticElement?
        val isMp4: Boolean = StoragePaths.isMp4(curStaticEle?.localImageEffectPath)
        activity.runOpenGallery(activity.selectIndex, isMp4)
    }
}
