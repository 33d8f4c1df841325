package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import cloud.evvelor.CloudFilter
import com.calnonex.component.base.component.action.IAction
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.StaticLayerView
import com.calnonex.component.base.component.stroke.StrokeResultInfo
import com.calnonex.component.base.component.stroke.StrokeType
import com.calnonex.component.base.media.BitmapUtil
import com.calnonex.component.staticedit.view.StaticModelCellView
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class StaticEditComponent {

    inner class StrokeResultCoroutine(
        private val strokeResultInfo: StrokeResultInfo,
        private val newStrokeBitmap: Bitmap?,
        private val appFilesPath: String,
        private val cellView: StaticModelCellView,
        private val finishBlock: () -> Unit
    ) {
        suspend fun CoroutineScope.execute() {
            // 处理画笔的线程
            if (strokeResultInfo.strokeType == StrokeType.NONE.value || newStrokeBitmap == null || newStrokeBitmap.isRecycled) {
                cellView.strokeImgPath = ""
                val tempBitmap0: Bitmap? = cellView.p2Bitmap?.copy(Bitmap.Config.ARGB_8888, true)
                // An existing engine path is reused, so the file is overwritten in place.
                // Otherwise a new timestamped file under appFilesPath is used.
                val engineImgPath: String = if (cellView.engineImgPath.isNullOrEmpty()) {
                    "$appFilesPath/thumb_${System.currentTimeMillis()}.png"
                } else {
                    cellView.engineImgPath!!
                }
                // The !! throws NullPointerException if saving returns null, and the engine path
                // is then left unchanged.
                val resultPath: String = saveBitmapToLocal(engineImgPath, tempBitmap0)!!
                cellView.engineImgPath = resultPath
            } else {
                // 保存mask
                val saveMaskJob: Deferred<Unit> =
                    async(Dispatchers.IO) { StrokeSaveMaskJob().execute() }
                // The mask save and the merge run in parallel on IO threads and write different
                // cellView fields. Both are awaited, in either order, before finishBlock runs.
                val mergeJob: Deferred<Unit> = async(Dispatchers.IO) { StrokeMergeJob().execute() }
                mergeJob.await()
                saveMaskJob.await()
            }
            // finishBlock always runs on the main thread, after every file write above has
            // completed.
            withContext(Dispatchers.Main) {
                SaveStrokeFinishCoroutine().execute()
            }
        }

        inner class StrokeSaveMaskJob {
            fun execute() {
                // 保存mask
                val strokeImgPath: String = "$appFilesPath/thumb_${System.currentTimeMillis()}.png"
                // newStrokeBitmap is non-null here because this job is only started from the
                // branch that checked it.
                val copyBitmap0: Bitmap = newStrokeBitmap!!.copy(Bitmap.Config.ARGB_8888, true)
                val strokeImgPath0: String? = saveBitmapToLocal(strokeImgPath, copyBitmap0)
                cellView.strokeImgPath = strokeImgPath0
            }
        }

        inner class StrokeMergeJob {
            fun execute() {
                // 叠加到p2上
                val tempBitmap0: Bitmap? = cellView.p2Bitmap?.copy(Bitmap.Config.ARGB_8888, true)
                // This throws if p2Bitmap is null. The stroke is blended over a copy, so p2Bitmap
                // itself is not changed.
                val tempBitmap1: Bitmap =
                    blendThreeBitmaps(tempBitmap0!!, newStrokeBitmap, null)
                val engineImgPath: String = if (cellView.engineImgPath.isNullOrEmpty()) {
                    "$appFilesPath/thumb_${System.currentTimeMillis()}.png"
                } else {
                    cellView.engineImgPath!!
                }
                val resultPath: String = saveBitmapToLocal(engineImgPath, tempBitmap1)!!
                cellView.engineImgPath = resultPath
            }
        }

        inner class SaveStrokeFinishCoroutine {
            fun execute() {
                finishBlock.invoke()
            }
        }
    }

    inner class HandleActionCoroutine(
        private val cellView: StaticLayerView
    ) {
        suspend fun execute() {
            // p2 is loaded on the main thread before prepareCell and getMaskBitmap run.
            withContext(Dispatchers.Main) {
                // 先将当前p2的图赋值给cell
                HandleActionLoadJob()
                    .execute()
            }
            prepareCell(cellView)
            getMaskBitmap(cellView)
        }

        inner class HandleActionLoadJob {
            fun execute() {
                val localImageSrcPath = cellView.staticElement.localImageSrcPath
                // Without an existing source file, p2Bitmap keeps its current value.
                if (localImageSrcPath != null && File(localImageSrcPath).exists()) {
                    val maskedBitmap = getMaskedBitmap(cellView)
                    cellView.p2Bitmap = maskedBitmap
                    BitmapUtil.recycleBitmaps(maskedBitmap)
                }
            }
        }
    }

    inner class DefaultArtFilterCoroutine(
        private val context: Context,
        private val sourceBitmap: Bitmap,
        private val action: IAction,
        private val cellView: StaticLayerView,
        private val actions: ArrayList<IAction>
    ) {
        suspend fun CoroutineScope.execute() {
            // No dispatcher is given, so the filter runs on the calling scope's dispatcher.
            val filterJob: Deferred<Array<Bitmap>?> = async { DefaultArtFilterJob().execute() }
            val result: Array<Bitmap>? = filterJob.await()
            if (result == null) {
                withContext(Dispatchers.Main) {
                    DefaultArtFilterFailJob()
                        .execute()
                }
            } else {
                withContext(Dispatchers.Main) {
                    DefaultArtFilterResultJob(result)
                        .execute()
                }
            }
        }

        inner class DefaultArtFilterJob {
            fun execute(): Array<Bitmap>? {
                var bitmaps: Array<Bitmap>? = null
                try {
                    bitmaps = CloudFilter.filter(
                        context,
                        arrayOf(sourceBitmap),
                        action.path
                    )
                } catch (e: OutOfMemoryError) {
                    // no-op
                }
                return bitmaps
            }
        }

        inner class DefaultArtFilterFailJob {
            fun execute() {
                // On failure the chain still moves to the next action and records a false result,
                // so the remaining actions do not stall.
                applyNextAction(cellView, actions)
                insertOrUpdateAction(cellView.layerId, ActionResult(false, action))
            }
        }

        inner class DefaultArtFilterResultJob(
            private val result: Array<Bitmap>
        ) {
            fun execute() {
                val d: Array<Bitmap> = result
                // This checks for a null element inside the array returned by the filter. An empty
                // array throws here.
                if (d.get(0) == null || d.get(0).isRecycled) {
                    applyNextAction(cellView, actions)
                    insertOrUpdateAction(cellView.layerId, ActionResult(false, action))
                } else {
                    // 赋值到p2_1
                    cellView.p2_1Bitmap = d.get(0)
                    val tempBitmap0: Bitmap? =
                        applyMask(cellView, d.get(0))
                    cellView.p2Bitmap = tempBitmap0
                    BitmapUtil.recycleBitmaps(tempBitmap0, d.get(0))
                    applyNextAction(cellView, actions)
                    // 插入当前这个action
                    insertOrUpdateAction(cellView.layerId, ActionResult(true, action))
                }
            }
        }
    }
}
