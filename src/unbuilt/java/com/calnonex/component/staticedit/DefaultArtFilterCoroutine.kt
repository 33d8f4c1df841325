/*
 * Runs one art-filter pass: the value from DefaultArtFilterJob is produced in an async child and
 * awaited, then its emptiness picks which of two follow-up jobs runs on the main dispatcher, each
 * given this object and so sharing its constructor values.
 */
package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import com.calnonex.component.base.component.static_edit.StaticLayerView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class DefaultArtFilterCoroutine(private val outer: StaticEditComponent, private val context: Context,
    private val sourceBitmap: Bitmap, private val action: IAction?, private val cellView: StaticLayerView?,
    private val actions: ArrayList<IAction>) {

    /**
     * coroutineScope keeps run suspended until the async child and the chosen main-thread job
     * finish; a failure in the child cancels the scope.
     */
    suspend fun run() = coroutineScope {
        val filterJob = async {
            DefaultArtFilterJob(this@DefaultArtFilterCoroutine)
        }
        val filter = filterJob.await()
        // Without filtered bitmaps the plain job runs; otherwise the result is handed on
        if (filter == null || filter.isEmpty()){
            withContext(Dispatchers.Main) {
                DefaultArtFilterApplyJob(this@DefaultArtFilterCoroutine)
            }
        }else{
            withContext(Dispatchers.Main) {
                DefaultArtFilterResultJob(this@DefaultArtFilterCoroutine, filter)
            }
        }
    }

}
