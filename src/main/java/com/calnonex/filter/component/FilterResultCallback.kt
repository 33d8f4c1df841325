/*
 * Gives the task's finishBlock a mutable copy of the drawn bitmap, whatever isOn is, then releases
 * the FilterComponent's render view.
 */
package com.calnonex.filter.component

import android.graphics.Bitmap
import com.cydelor.f.callback.OnToggleListener

class FilterResultCallback(val task: FilterRenderTask, val resultBitmap: Bitmap) : OnToggleListener {
    override fun onToggle(isOn: Boolean) {
        task.run {
            finishBlock.invoke(resultBitmap.copy(Bitmap.Config.ARGB_8888, true))
            filter.release()
        }
    }
}
