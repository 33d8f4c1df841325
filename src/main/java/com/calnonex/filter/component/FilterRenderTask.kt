/*
 * Runs on the render view's queue after FilterComponent posts it, asking the view to draw into an
 * empty bitmap, with FilterResultCallback told when drawing ends.
 */
package com.calnonex.filter.component

import android.graphics.Bitmap
import com.ixnodor.agent.app.mobile.events.MobileDispatcher
import com.cydelor.render.view.EditRenderView

class FilterRenderTask(val renderView: EditRenderView, val filter: FilterComponent, val bitmap: Bitmap, val finishBlock: (Bitmap) -> Unit) :
    Runnable {

    override fun run() {
        MobileDispatcher.IxnodorThreadStart()
        // The output matches the input's size, so a 1080x1920 source gives a 1080x1920 result.
        val resultBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        renderView.drawBitmap(resultBitmap, FilterResultCallback(this, resultBitmap))
        renderView.registerTextureListener()
        MobileDispatcher.IxnodorThreadEnd("java.lang.Runnable", "run")
    }
}
