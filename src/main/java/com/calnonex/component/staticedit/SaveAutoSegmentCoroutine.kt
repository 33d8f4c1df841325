/*
 * Saves a copy of the mask bitmap through saveBitmapToLocal and stores the returned path on the
 * layer view, then runs finishBlock on the main thread. The async job is awaited at once, so the
 * callback runs only after saving ends.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.StaticLayerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun StaticEditComponent.saveAutoSegmentCoroutine(
    cellView: StaticLayerView,
    prePath: String,
    maskBitmap: Bitmap,
    finishBlock: (() -> Unit)?
) {
    coroutineScope {
        val saveMaskJob = async {
            val path = if (cellView.maskBitmapPath.isNullOrEmpty()) {
                // Used only when the view has no mask path yet, e.g. prePath "/p" at time 1000
                // gives "/p/thumb_1010.png".
                prePath + "/thumb_" + (System.currentTimeMillis() + 10) + ".png"
            } else cellView.maskBitmapPath
            var copy: Bitmap? = null
            try {
                copy = maskBitmap.copy(Bitmap.Config.ARGB_8888, true)
            } catch (oom: OutOfMemoryError) {
                // ignore
            }
            // If copying hit OutOfMemoryError, nothing is saved, but finishBlock still runs.
            if (copy != null) {
                cellView.setMaskImgPath(this@saveAutoSegmentCoroutine.saveBitmapToLocal(path!!, copy))
            }
        }
        saveMaskJob.await()
    }
    withContext(Dispatchers.Main) { finishBlock?.invoke() }
}
