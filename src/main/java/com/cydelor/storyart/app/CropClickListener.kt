/*
 * Handles the crop/adjust action from the photo popup: it hides the popup, restores the playback
 * state, resets the seek position, tears down the static editor and then opens an editing screen
 * for the selected element. Non-MP4 elements open MvAdjustActivity with the element, the video
 * ratio and the layer id under request code 579. MP4 elements open VideoCropActivity with the clip
 * start, the duration, a full-frame crop area and the target path under 577. The element is looked
 * up in elementsList through getMappedIndex, while elements is indexed directly by selectIndex.
 */
package com.cydelor.storyart.app

import android.content.Intent
import android.graphics.RectF
import android.util.Log
import android.view.View
import com.ixnodor.agent.app.mobile.events.MobileDispatcher
import com.cydelor.mvengine.bean.StaticElement
import com.cydelor.storyart.app.mv.videocrop.VideoCropActivity
import com.cydelor.storyart.common.net.StoragePaths
import com.cydelor.storyart.analytics.EventReporter
import com.calnonex.component.base.component.static_edit.MediaResource
import music.video.slideshow.maker.R

// Click listener for "crop photo".
internal class CropClickListener(private val activity: MvEditorActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        val list = ArrayList<Any?>()
        list.add(view)
        MobileDispatcher.monitorListener(
            list, "com/cydelor/storyart/app/MvEditorActivity\$initPopupWindow\$3",
            "onClick", "onClick(Landroid/view/View;)V"
        )
        activity.isFirstLoad = false
        if (!activity.isFinishing) {
            activity.popupDialog!!.hide()
        }
        // When playerRef is null, -100 is passed instead of a player status.
        activity.restoreAfterReplace(activity.playerRef?.getStatus() ?: -100)
        activity.setSeekProgress(0f)
        // Video MVs replace the zero seek with the selected element's start time, so the preview
        // stays on that clip.
        if (activity.cateBean!!.isVideoMv) {
            activity.setSeekProgress(activity.elements!![activity.selectIndex].startTime.toFloat())
        }
        activity.destroyStaticEditor()
        Log.d("MvEditorActivity", "xbbo::Flow. destroy crop")
        // A missing list or a null entry throws NullPointerException before any screen is
        // launched.
        val element = activity.elementsList?.get(activity.getMappedIndex(activity.selectIndex)) as StaticElement? ?: throw NullPointerException()
        if (!StoragePaths.isMp4(element.localImageEffectPath)) {
            val intent = Intent()
            intent.setClass(activity.applicationContext, MvAdjustActivity::class.java)
            intent.putExtra("key_element", element)
            intent.putExtra("key_mv_entry_info", activity.cateBean!!.videoRatio)
            intent.putExtra("key_mv_layer", activity.elements!![activity.selectIndex].id)
            EventReporter.logEvent(activity.applicationContext, "mvEdit_photo_adjust")
            activity.startActivityForResult(intent, 579)
        } else {
            val cur: MediaResource? = activity.elements?.get(activity.selectIndex)
            val intent = Intent()
            intent.setClass(activity.applicationContext, VideoCropActivity::class.java)
            intent.putExtra("key_clip_start", element.clipStart)
            intent.putExtra("key_clip_duration", cur?.videoDuration)
            intent.putExtra("key_clip_area", RectF(0f, 0f, 1.0f, 1.0f))
            intent.putExtra("key_clip_path", element.localImageTargetPath)
            intent.putExtra("key_mv_entry_info", activity.cateBean!!.videoRatio)
            EventReporter.logEvent(activity.applicationContext, "mvEdit_photo_crop")
            activity.startActivityForResult(intent, 577)
        }
        activity.overridePendingTransition(R.anim.subscribe_activity_open, R.anim.subscribe_slient)
    }
}
