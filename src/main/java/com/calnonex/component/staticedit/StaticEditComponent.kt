/*
 * Runs an editable static template of layer cells: holds its config, builds the cell root view,
 * runs each layer's chain of effect actions, composes layer bitmaps and turns the cells back into
 * a story config. handleAction takes one action and a handler renders it, often on another thread
 * or in a component callback. The handler then calls handleAction with the remaining actions and
 * records the outcome through insertOrUpdateAction, which fires the one shared callback. setConfig
 * must come first, and rebuildRootView and attachViews must run before anything that needs
 * rootView, touchView or rectView. Text and floating layers are placed by turning fractional top,
 * left, bottom, right constraints into pixels of the configured view.
 */
package com.calnonex.component.staticedit

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.text.StaticLayout
import android.text.TextPaint
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.cydelor.common.utils.LogUtils
import com.cydelor.facesegment.ConfigStore
import com.cydelor.facesegment.FaceSegmentEngine
import com.cydelor.facesegment.GetOutlLine
import com.cydelor.mediabridgelib.bean.Filter
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.AspectRatio
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.segment.SegmentConfig
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.CellTypeEnum
import com.calnonex.component.base.component.static_edit.ComposeBean
import com.calnonex.component.base.component.static_edit.StaticLayerView
import com.calnonex.component.base.component.static_edit.IStaticConstraint
import com.calnonex.component.base.component.static_edit.IStaticConstraintDetail
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.MediaResource
import com.calnonex.component.base.component.static_edit.ProcessMode
import com.calnonex.component.base.component.static_edit.StaticEditCallback
import com.calnonex.component.base.component.static_edit.StaticEditConfig2
import com.calnonex.component.base.component.static_edit.StaticEditView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.IRef
import com.calnonex.component.base.component.static_edit.icellview.ITextInfo
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.stroke.StrokeResultInfo
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.media.BitmapUtil
import com.calnonex.component.base.media.FileUtil
import com.calnonex.component.base.media.FontManager
import com.calnonex.component.staticedit.bean.Layer
import com.calnonex.component.staticedit.bean.Layout
import com.calnonex.component.staticedit.bean.LayoutFrame
import com.calnonex.component.base.component.stroke.StrokeType
import cloud.evvelor.CloudFilter
import android.content.Context
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import com.calnonex.component.staticedit.bean.MediaItem
import com.calnonex.component.staticedit.bean.RefType
import com.calnonex.component.staticedit.bean.StoryStaticEditConfig
import com.calnonex.component.staticedit.bean.typeadapter.ActionTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.LayerTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.RefTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.StaticConstraintDetailTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.StaticConstraintTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.StaticElementTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.StoryStaticEditConfigTypeAdapter
import com.calnonex.component.staticedit.bean.typeadapter.TextInfoTypeAdapter
import com.calnonex.component.staticedit.view.EditTouchView
import com.calnonex.component.staticedit.view.RectView
import com.calnonex.component.staticedit.view.StaticModelCellView
import com.calnonex.component.staticedit.view.StaticModelRootView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.util.concurrent.CompletionService
import java.util.concurrent.ExecutorCompletionService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlin.math.floor

/**
 * Serves the StaticEditView interface and receives edit events from the root view as its
 * EditListener. All per-template state lives in the mutable fields below. release() cancels the
 * coroutine scope for good, so after that, work posted through staticEditScope, including
 * completion callbacks, no longer runs.
 */
class StaticEditComponent : StaticEditView, StaticModelRootView.EditListener {
    /**
     * The single completion callback shared by every effect run. autoProcessEffect,
     * retryProcessEffect, processEffectByLayerId and setOnReady each overwrite it, so a chain that
     * is still running reports to whichever caller set it last.
     */
    private var callback: ((Boolean) -> Unit)? = null
    internal var config: StaticEditConfig2? = null
    internal var callbackListener: StaticEditCallback? = null
    private var coroutineJob: Job? = null
    internal var rootView: StaticModelRootView? = null
    internal var dynamicTextConfigs: List<IDynamicTextConfig>? = null
    internal var stickerConfigs: List<IStickerConfig>? = null
    internal var musicConfig: IMusicConfig? = null
    internal var lifeTime: Long = 0
    internal var stickerCount = 0
    internal var dynamicTextCount = 0
    internal val backLayouts = mutableListOf<String>()
    internal var canvasSize: Point? = null
    internal var layers: List<Layer>? = null
    /**
     * mediaCount, layerCount and refCount are changed only by countLayers and nothing here resets
     * them, so loading a second time adds to the earlier totals.
     */
    private var mediaCount = 0
    private var layerCount: Int = 0
    private var refCount: Int = 0
    internal var bgColor: Int = 0
    internal var layout: Layout? = null
    private var touchView: EditTouchView? = null
    private var rectView: RectView? = null
    private var isProcessing = false
    private val TAG = "StaticEditComponent"
    /**
     * Coroutines launched here run on the main thread. Completion callbacks are posted through
     * this scope so that they reach the caller on the UI thread even when the effect finished on a
     * worker thread.
     */
    private val staticEditScope: CoroutineScope = MainScope()
    private var centerPoint = Point() // 中点
    /**
     * countLayers fills this with the ids of layers that come before the first editable media
     * layer.
     */
    private var otherLayerIds = mutableListOf<String>()
    /**
     * countLayers fills this with the ids of non-media layers that come after the first editable
     * media layer.
     */
    internal var frontLayerIds = mutableListOf<String>()
    /**
     * A translucent colour, passed as the first two colours of the SegmentConfig in both
     * segmentation paths.
     */
    private val highlightColor: Int = Color.parseColor("#80FCDF00")
    /**
     * minScale and maxScale bound the new width or height of a floating layer in
     * updateFloatLayers, as a fraction of the view width or height.
     */
    private val minScale = 0.5f
    private val maxScale = 1f
    /**
     * layerId:actions 每个layer的action处理结果
     */
    private var layerActions = mutableMapOf<String, MutableList<ActionResult>>()

    /**
     * layerId:actionSize 每个layer剩余待处理的action数量
     */
    private var actionCounts = mutableMapOf<String, Int>()

    override fun getDuration(): Long {
        return lifeTime
    }

    /**
     * Class.forName failures are rethrown as JsonParseException, so createGson fails with Gson's
     * own exception type when an adapter class cannot be loaded.
     */
    private fun getClassForName(className: String): Class<*> {
        try {
            return Class.forName(className)
        } catch (e: ClassNotFoundException) {
            throw JsonParseException(e.message)
        }
    }

    /**
     * Registers adapters for interface-typed fields so polymorphic config objects can be read and
     * written. The text, sticker and music adapters are found by class name and built through
     * their no-argument constructors, so creating this Gson throws when any of those classes is
     * not present. buildStoryConfig and parseMyStoryConfig both depend on it.
     */
    fun createGson(): Gson {
        return GsonBuilder().run {
            registerTypeAdapter(IStoryConfig::class.java, StoryStaticEditConfigTypeAdapter())
            registerTypeAdapter(IRef::class.java, RefTypeAdapter())
            registerTypeAdapter(IAction::class.java, ActionTypeAdapter())
            registerTypeAdapter(ILayer::class.java, LayerTypeAdapter())
            registerTypeAdapter(IStaticConstraintDetail::class.java, StaticConstraintDetailTypeAdapter())
            registerTypeAdapter(IStaticConstraint::class.java, StaticConstraintTypeAdapter())
            registerTypeAdapter(IStaticElement::class.java, StaticElementTypeAdapter())
            // newInstance needs an accessible no-argument constructor; the instance is untyped,
            // and Gson decides at registration whether it is a serializer, deserializer or
            // TypeAdapter.
            registerTypeAdapter(IDynamicTextConfig::class.java, getClassForName("com.calnonex.text.component.typeadapter.DynamicTextTypeAdapter").newInstance())
            registerTypeAdapter(IStickerConfig::class.java, getClassForName("com.calnonex.sticker.component.StickerTypeAdapter").newInstance())
            registerTypeAdapter(IMusicConfig::class.java, getClassForName("com.calnonex.music.component.typeadapter.MusicConfigTypeAdapter").newInstance())
            create()
        }
    }

    /**
     * Snapshots the current edit as a fresh StoryStaticEditConfig. It calls refreshCells before
     * reading the cells, then collects each real cell's staticElement and copies in the background
     * colour and the music, sticker and text configs held by this component. Returns null when
     * there is no root view.
     */
    private fun buildStoryConfig(): IStoryConfig? {
        val rootView = rootView ?: return null
        rootView.refreshCells()
        val newEls = mutableListOf<IStaticElement>()
        rootView.getModelCells().forEach {
            // Cells whose layerId contains "_ref" are left out: for example "3_ref" is skipped
            // while "3" is kept.
            if (!it.layerId.contains("_ref"))
                newEls.add(it.staticElement)
        }
        val newStoryConfig: IStoryConfig = StoryStaticEditConfig()
        newStoryConfig.elements = newEls
        newStoryConfig.bgColor = bgColor
        newStoryConfig.musicConfig = musicConfig
        newStoryConfig.stickerConfigs = stickerConfigs
        newStoryConfig.dynamicTextConfigs = dynamicTextConfigs
        // Without a config, rootPath and templateId keep the defaults of StoryStaticEditConfig.
        config?.let {
            newStoryConfig.rootPath = it.rootPath
            newStoryConfig.templateId = (
                if (it.isFromMyStory) {
                    // When editing a saved story, the template id is read again from the saved
                    // story file instead of being taken from the config. The whole file is parsed
                    // on the calling thread only to get this id; the reader is closed by use, and
                    // parse errors propagate to the caller.
                    val fileStream =
                        FileUtil.openStream(it.context.applicationContext, it.staticEditStoryPath)
                    // templateId
                    InputStreamReader(fileStream).use { reader ->
                        createGson().fromJson(
                            reader,
                            IStoryConfig::class.java
                        ).templateId
                    }

                } else it.templateId
            )
        }
        return newStoryConfig
    }

    /**
     * Returns the "edit" folder under the app's files directory, with a trailing slash so callers
     * can append file names directly; it is null until setConfig has run.
     */
    internal fun getEditCacheDir(): String? {
        val config = config ?: return null
        return config.context.filesDir.absolutePath + "/edit/"
    }

    /**
     * Runs on the main scope. countLayers runs only after initCondition returns, so it sees
     * whatever layout is set by then; the job is kept in coroutineJob.
     */
    private fun startCoroutineLoad() {
        coroutineJob = staticEditScope.launch {
            initCondition()
            layout?.let { countLayers(it.layers) }
        }
    }

    /**
     * Clears the old root view's cells before replacing it. The new view takes its editable flag
     * and its size from config, with the size truncated to whole pixels, and this component is
     * then registered as its edit listener. Does nothing without a config.
     */
    internal fun rebuildRootView() {
        val config = config ?: return
        rootView?.clearCells()
        rootView = StaticModelRootView(config.context).apply {
            setEditable(config.canTouch)
            viewWidth = config.viewWidth.toInt()
            viewHeight = config.viewHeight.toInt()
        }
        rootView?.setEditUIListener(this)
    }

    /**
     * The result of mkdirs is ignored, so a failure to create the folder shows up only when a
     * later write fails.
     */
    private fun ensureDirectory(path: String) {
        val directory = File(path)
        if (!directory.exists()) {
            directory.mkdirs()
        }
    }

    /**
     * Hands out the paths in order to the editable media cells, in cell order. Extra paths are
     * ignored and extra cells keep their images; for example, with three editable cells and two
     * paths, only the first two cells change.
     */
    override fun setMediaPaths(imgPaths: List<Pair<String, String>>) {
        val rootView = rootView ?: return
        var index = 0
        rootView.getModelCells().forEach { v ->
            val staticElement = v.staticElement
            // The field name editbale is used as it stands. A cell is matched only when its type
            // is "media" and that field equals 1.
            if (staticElement.type == "media" && staticElement.editbale == 1) {
                if (index < imgPaths.size) {
                    rootView.updateCellImage(staticElement.layerId, imgPaths[index])
                    index++
                }
            }
        }
    }

    /**
     * The resolved path is not used; the listener receives the current element id instead.
     */
    override fun onImagePathResolved(path: String?) {
        val rootView = rootView ?: return
        callbackListener?.onResult(rootView.getCurrentElementId())
    }

    /**
     * Builds a screen rectangle from the on-screen position of the cell's front image view and its
     * scaled size. When no cell matches, the location stays (0, 0) and the size is 0, giving an
     * empty rect rather than null.
     */
    fun getLayerScreenRect(layerId: String): Rect? {
        val rootView = rootView ?: return null
        val imageView = rootView.findCellByLayerId(layerId)?.frontStaticImageView
        val rect = Rect()
        val location = IntArray(2)
        imageView?.getLocationOnScreen(location)

        // Size times scale: a view 200 px wide with scaleX 0.5 gives a width of 100.
        val width = (imageView?.width?.times(imageView.scaleX) ?: 0f)
        val height = (imageView?.height?.times(imageView.scaleY) ?: 0f)
        rect.set(
            location[0], location[1],
            location[0] + width.toInt(), location[1] + height.toInt()
        )
        return rect
    }

    /**
     * Whatever layerId is passed, the rect is that of the current element's cell, at its unscaled
     * width and height. The !! throws when no cell matches the current id.
     */
    fun getLayerRectOfCurrent(layerId: String): Rect? {
        val rootView = rootView ?: return null
        val clickedCellView = rootView.findCellByLayerId(rootView.getCurrentElementId())!!
        val location = IntArray(2)
        clickedCellView.getLocationOnScreen(location)
        return Rect(
            location[0], location[1], location[0] + clickedCellView.width,
            location[1] + clickedCellView.height
        )
    }

    fun getCurrentCell(): StaticLayerView? {
        val rootView = rootView ?: return null
        return rootView.findCellByLayerId(rootView.getCurrentElementId())
    }

    /**
     * Resets the touch overlay so a resumed editor starts with no gesture in progress.
     */
    override fun resume() {
        touchView?.reset()
    }

    override fun getContainerView(): View? {
        return rootView
    }

    /**
     * Uses the layer's own thumb.png under rootPath when one exists. Otherwise it starts from
     * p2Bitmap and, for each transition ref that points at a FLOAT cell with a p2Bitmap, merges
     * the two, drawing the numerically lower layer id underneath. Several such refs overwrite
     * result, so the last one wins. Requires rootView, config and the cell, and layer ids that
     * parse as Int.
     */
    private fun getFloatLayerBitmap(layerId: String): Bitmap? {
        val cellView = rootView!!.findCellByLayerId(layerId)!!
        val thumbPath = config!!.rootPath + '/' + cellView.layer.path + "/thumb.png"
        if (File(thumbPath).exists()) {
            Log.d(TAG, "读取Float层缩略图：$thumbPath")
            return BitmapUtil.loadBitmap(cellView.context.applicationContext, thumbPath, true)
        }
        val sBitmap = cellView.p2Bitmap ?: return null
        var result: Bitmap? = null
        cellView.layer.refs.forEach { ref ->
            if (ref.type == RefType.REF_TRANSITION.string) {
                val refView = rootView?.findCellByLayerId(ref.id)
                if (refView != null && refView.viewType == CellTypeEnum.FLOAT.viewType) {
                    val refSBitmap = refView.p2Bitmap
                    if (refSBitmap != null) {
                        // Both sources are copied so the merge cannot change the cells' own
                        // bitmaps; the copies are recycled right after merging.
                        val sBitmapCopy = sBitmap.copy(Bitmap.Config.ARGB_8888, true)
                        val refSBitmapCopy = refSBitmap.copy(Bitmap.Config.ARGB_8888, true)
                        // 图层顺序小的在下面
                        result = if (cellView.layerId.toInt() < refView.layerId.toInt()) {
                            // For example, layer "4" with ref "7": 4 < 7, so this layer is the
                            // base and the ref is stretched over it at the base's size.
                            mergeTwo(sBitmapCopy, refSBitmapCopy)
                        } else {
                            mergeTwo(refSBitmapCopy, sBitmapCopy)
                        }
                        BitmapUtil.recycleBitmaps(sBitmapCopy, refSBitmapCopy)
                    }
                }
            }
        }
        // With no merge, the caller still gets its own copy of p2Bitmap.
        return result ?: sBitmap.copy(Bitmap.Config.ARGB_8888, true)
    }

    /**
     * Composes a front layer bottom to top: the p2Bitmap of the first img-type related layer
     * (layer B), then this cell's p2_1Bitmap, then its p2Bitmap. All inputs are copies, and the
     * copies are recycled before returning, so the result is a separate bitmap owned by the
     * caller. Returns null when the cell is missing.
     */
    fun getFrontLayerBitmap(layerId: String): Bitmap? {
        val front = rootView?.findCellByLayerId(layerId) ?: return null
        val p2Img = front.p2Bitmap?.copy(Bitmap.Config.ARGB_8888, true)
        val p2_1Img = front.p2_1Bitmap?.copy(Bitmap.Config.ARGB_8888, true)
        // 获取图层B
        val copyLayerId = front.imgTypeLayerIds
        // Only the first id in imgTypeLayerIds is used; an empty list means there is no bottom
        // layer.
        val layerBMask = if (copyLayerId.isEmpty()) null else {
            rootView?.findCellByLayerId(copyLayerId.first())?.p2Bitmap?.copy(
                Bitmap.Config.ARGB_8888,
                true
            )
        }
        var mergeRes: Bitmap? = null
        // A single-layer cell returns just a copy of p2Bitmap. Running out of memory while copying
        // gives null.
        if (front.isSingleLayer()) {
            if (p2Img != null) {
                mergeRes = try {
                    p2Img.copy(Bitmap.Config.ARGB_8888, true)
                } catch (e: OutOfMemoryError) {
                    return null
                }
            }
        } else {
            // mergeThree stretches p2_1 and p2 onto a copy of B. With no p2_1, mergeTwo draws p2
            // over B, and a null p2 leaves a plain copy of B.
            if (layerBMask != null) {
                mergeRes = if (p2_1Img != null) {
                    mergeThree(layerBMask, p2_1Img, p2Img)
                } else {
                    mergeTwo(layerBMask, p2Img)
                }
            } else {
                // With no B, p2_1 becomes the base and p2 is drawn over it.
                if (p2_1Img != null) {
                    // B扣没结果,只有C扣
                    mergeRes = mergeTwo(p2_1Img, p2Img)
                } else {
                    if (p2Img != null) {
                        // B,C扣都没结果
                        mergeRes = p2Img.copy(Bitmap.Config.ARGB_8888, true)
                    }
                }
            }
        }
        // recycleBitmaps takes nullable bitmaps, so missing inputs need no separate check here.
        BitmapUtil.recycleBitmaps(p2Img, p2_1Img, layerBMask)
        return mergeRes
    }

    /**
     * Reports whether the touch overlay is being touched; it is false before attachViews has
     * created the overlay.
     */
    override fun isPlaying(): Boolean {
        return touchView?.isTouched() ?: false
    }

    /**
     * A layer with no stored results gets a new empty list that is not put into layerActions, so
     * any caller that adds to it must store it back, as insertOrUpdateAction does.
     */
    private fun getActionsForLayer(id: String): MutableList<ActionResult> {
        return (layerActions[id] ?: arrayListOf())
    }

    /**
     * Cancelling the MainScope is permanent, so this component cannot post callbacks after
     * release; the cells are cleared before the view is dropped.
     */
    override fun release() {
        staticEditScope.cancel()
        rootView?.clearCells()
        rootView = null
    }

    fun setCurrentElement(layerId: String) {
        rootView?.setCurrentElementId(layerId)
    }

    override fun getCurrentStoryConfig(): IStoryConfig? {
        return buildStoryConfig()
    }

    /**
     * Transforms are restored before the reset, so an interrupted gesture does not leave a layer
     * moved when the editor pauses.
     */
    override fun pause() {
        touchView?.restoreTransforms()
        touchView?.reset()
    }

    /**
     * Reads layout.json under path, from assets or from storage according to isAsset, and parses
     * it with adapters for the ref, action and text-info interfaces only. Needs config.
     */
    internal fun loadLayout(path: String, isAsset: Boolean): Layout {
        val layoutJson = FileUtil.readAllText(config!!.context, "$path/layout.json", isAsset)
        val builder = GsonBuilder()
        builder.registerTypeAdapter(IRef::class.java, RefTypeAdapter())
        builder.registerTypeAdapter(IAction::class.java, ActionTypeAdapter())
        builder.registerTypeAdapter(ITextInfo::class.java, TextInfoTypeAdapter())
        return builder.create().fromJson(layoutJson, Layout::class.java)
    }

    /**
     * A layer counts as enabled only when its type is "media"; id, timing and view type are copied
     * from the cell.
     */
    private fun buildLayerData(cellView: StaticLayerView): MediaResource {
        val itemData = MediaItem()
        itemData.id = (cellView.layerId)
        itemData.enabled = (cellView.layer.type == "media")
        itemData.startTime = (cellView.layer.start)
        itemData.videoDuration = (cellView.layer.duration)
        itemData.type = (cellView.viewType)

        return itemData
    }

    override fun getCurrentId(): String? {
        return rootView?.getCurrentElementId()
    }

    /**
     * Ratio of view width to screen width, less 0.05. For example, 540 on a 1080 px screen gives
     * 0.45; a ratio of 0 or below falls back to 1, as 40 on 1080 would.
     */
    private fun getScreenRatio(viewWidth: Int): Float {
        val ratio = viewWidth * 1.0f / Resources.getSystem().displayMetrics.widthPixels - 0.05f
        return if (ratio <= 0f) 1f else ratio
    }

    /**
     * Reads compose.json under path and returns null when readAllText gives null; parsing uses a
     * plain Gson with no custom adapters.
     */
    internal fun loadComposeBean(path: String, isAsset: Boolean): ComposeBean? {
        val composeJson = FileUtil.readAllText(config!!.context, "$path/compose.json", isAsset) ?: return null
        return Gson().fromJson(composeJson, ComposeBean::class.java)
    }

    override fun getLayerView(layerId: String): StaticLayerView? {
        return rootView?.findCellByLayerId(layerId)
    }

    /**
     * Lists the pickable items of the template. Each item is inserted at index 0, so the result is
     * in reverse cell order. FRONT cells are always listed; layouts older than 1.9 add only BG
     * cells, and newer ones add COPY cells. For example, cells [bg1, front2, copy3] at version 2.0
     * give [copy3, front2].
     */
    override fun getAllMediaItems(): List<MediaResource> {
        val mediaResources = arrayListOf<MediaResource>()
        val rootView = rootView ?: return mediaResources
        rootView.getModelCells().forEach { v ->
            if (!v.layerId.contains("_ref")) {
                if (v.viewType == CellTypeEnum.FRONT.viewType) {
                    val item = buildLayerData(v)
                    mediaResources.add(0, item)
                } else if (rootView.layoutVersion < 1.9f) {
                    // 1.9之前的版本只能操作背景
                    if (v.viewType == CellTypeEnum.BG.viewType) {
                        mediaResources.add(0, buildBgMediaItem(v.layerId))
                    }
                } else if (v.viewType == CellTypeEnum.COPY.viewType) {
                    val item = buildCopyMediaItem(v.layerId)
                    mediaResources.add(0, item)
                }

            }
        }

        return mediaResources
    }

    /**
     * Applies an outline stroke and keeps the chain going. With an action path, for example
     * "gold", the outline file is "/outline/gold.json"; without one it is "/outline/outline.json".
     */
    private fun handleDefaultOutline(cellView: StaticLayerView, actions: ArrayList<IAction>, action: IAction) {
        val strokeComponent = ComponentFactory.getInstance().getStroke()!!
        val outlinePath = if (!action.path.isNullOrEmpty()) {
            "/outline/" + action.path!! + ".json"
        } else {
            "/outline/outline.json"
        }
        // The stroke component returns a bitmap. A copy is stored on the cell, and applyStroke
        // then saves the files with the default-stroke flag set.
        strokeComponent.applyStroke(cellView, outlinePath) { strokeBitmap: Bitmap ->
            // The view gets its own copy, since the stroke bitmap is recycled once applied.
            cellView.strokeBitmap = strokeBitmap.copy(Bitmap.Config.ARGB_8888, true)
            // The chain continues and success is recorded only after applyStroke has saved its
            // files and called back. If applyStroke returns early because there is no config or
            // cell, this block does not run.
            applyStroke(cellView.layerId, StrokeResultInfo(null, null, true, null, null)) {
                BitmapUtil.recycleBitmaps(strokeBitmap)
                handleAction(cellView, actions)
                insertOrUpdateAction(cellView.layerId, ActionResult(true, action))
            }
        }
    }

    override fun getColor(): Int {
        return bgColor
    }

    /**
     * Processes every layer's actions from scratch. Earlier results and counts are cleared, each
     * layer's count is set to its number of actions, and one pool task per cell starts that cell's
     * chain. The calling thread blocks until every task has started its chain. Completion then
     * comes from insertOrUpdateAction, or from here when there is nothing to do or when in LOOSE
     * mode.
     */
    override fun autoProcessEffect(finishBlock: ((Boolean) -> Unit)?) {
        layerActions.clear()
        actionCounts.clear()
        callback = finishBlock
        val modelCells = rootView?.getModelCells()
        // With no root view there is nothing to process, so success is posted to the main thread.
        if (modelCells == null) {
            staticEditScope.launch {
                callback?.invoke(true)
            }
            return
        }
        for (i in modelCells.indices) {
            val actions = modelCells[i].layer.actions
            // A layer with 3 actions starts at 3; a null or empty action list starts at 0, which
            // the completion check in insertOrUpdateAction treats as finished.
            actionCounts[modelCells[i].layerId] = if (actions.isNullOrEmpty()) 0 else actions.size
            Log.d(TAG, "processEffect ${modelCells[i].layerId}放进的任务数量为:${actionCounts[modelCells[i].layerId]}")
        }
        // A cached pool gives every cell its own thread, so the first step of every chain starts
        // concurrently.
        val executor = Executors.newCachedThreadPool()
        try {
            val currentTimeMillis = System.currentTimeMillis()
            val completionService: CompletionService<Pair<String, Int>> = ExecutorCompletionService(executor)
            val futures = ArrayList<Future<Pair<String, Int>>>()
            for (i in modelCells.indices) {
                val future: Future<Pair<String, Int>> = completionService.submit {
                    val cell = modelCells[i]
                    val actions = cell.layer.actions
                    if (!actions.isNullOrEmpty()) {
                        // A copy of the list is passed because handleAction and the handlers work
                        // on their own lists and should not touch the layer's stored actions.
                        handleAction(cell, ArrayList(actions))
                    }
                    Pair(cell.layerId, actions?.size ?: 0)
                }
                futures.add(future)
            }
            // Sums the action counts reported by the tasks to decide whether any work is pending.
            var taskCount = 0
            for (i in futures.indices) {
                // take() returns tasks in completion order. get() rethrows a task's failure
                // wrapped in ExecutionException, which lands in the catch below and reports false.
                val future = completionService.take()
                Log.d(TAG, "processEffect Layer:${future.get().first}发出任务${future.get().second}个")
                taskCount += future.get().second
            }
            Log.d(TAG, "processEffect 待处理任务数量:$taskCount")
            Log.d(TAG, "processEffect 发出任务总耗时:${System.currentTimeMillis() - currentTimeMillis}")
            // Nothing was queued, so no insertOrUpdateAction call will fire the callback; success
            // is reported here instead.
            if (taskCount == 0) {
                staticEditScope.launch {
                    callback?.invoke(true)
                }
            } else if (config?.processMode == ProcessMode.LOOSE) {
                // In LOOSE mode the caller is told false at once while work is still pending.
                // insertOrUpdateAction can still invoke the same callback with true later, when
                // the work finishes.
                staticEditScope.launch {
                    callback?.invoke(false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            staticEditScope.launch {
                callback?.invoke(false)
            }
        } finally {
            // shutdown only stops new submissions; chains already running on pool threads
            // continue.
            executor.shutdown()
        }
    }

    override fun onElementActivated() {
        callbackListener?.onEditClick()
    }

    /**
     * Saves p2Bitmap and p2_1Bitmap as the saved-story images. A path is created once, from a
     * timestamp, and stored on the staticElement, so later saves overwrite the same files.
     */
    private fun saveMyStoryBitmaps(cellView: StaticLayerView) {
        val editDir = getEditCacheDir() ?: return
        var myStoryBitmapPath = cellView.staticElement.myStoryBitmapPath
        // The p2Bitmap path is assigned even when p2Bitmap turns out to be null just below, so
        // that path may point to a file that was never written.
        if (myStoryBitmapPath.isNullOrEmpty()) {
            myStoryBitmapPath = editDir + "story_engine_thumb_" + System.currentTimeMillis() + ".png"
            cellView.staticElement.myStoryBitmapPath = myStoryBitmapPath
        }
        val p2Bitmap = cellView.p2Bitmap ?: return
        saveBitmapToLocal(myStoryBitmapPath, p2Bitmap.copy(Bitmap.Config.ARGB_8888, true))
        var myStoryP2_1Path = cellView.staticElement.myStoryP2_1Path
        // The p2_1 path is likewise assigned before it is known whether p2_1Bitmap exists.
        if (myStoryP2_1Path.isNullOrEmpty()) {
            myStoryP2_1Path = editDir + "story_p_engine_thumb_" + System.currentTimeMillis() + ".png"
            cellView.staticElement.myStoryP2_1Path = myStoryP2_1Path
        }
        val p2_1Bitmap = cellView.p2_1Bitmap
        if (p2_1Bitmap != null) {
            saveBitmapToLocal(myStoryP2_1Path, p2_1Bitmap.copy(Bitmap.Config.ARGB_8888, true))
        }
    }

    /**
     * Leaves visible only the given layer and the layers listed in its img-type and translation
     * ids; every other cell is made invisible. COPY cells are hidden even when they are related.
     */
    override fun removeLayer(excludeLayerId: String) {
        val cellView = rootView?.findCellByLayerId(excludeLayerId) ?: return
        val relatedLayerIds = mutableListOf<String>()
        relatedLayerIds.addAll(cellView.imgTypeLayerIds)
        relatedLayerIds.addAll(cellView.translationTypeLayerIds)
        // Each cell is cast to StaticModelCellView; a cell of another StaticLayerView type would
        // make the cast throw.
        rootView!!.getModelCells().forEach {
            val cell = it as StaticModelCellView
            if (it.viewType == CellTypeEnum.COPY.viewType) {
                cell.visibility = View.INVISIBLE
            } else if (!relatedLayerIds.contains(it.layerId) && it.layerId != excludeLayerId) {
                cell.visibility = View.INVISIBLE
            } else {
                cell.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 构建bg数据
     */
    private fun buildBgMediaItem(layerId: String): MediaResource {
        // Throws NullPointerException without a root view, and the !! below throws when no cell
        // matches. Items are built the same way as in buildLayerData.
        val rootView = this.rootView ?: throw NullPointerException()
        val layer = rootView.findCellByLayerId(layerId)
        val itemData = MediaItem()
        itemData.id = (layer!!.layerId)
        itemData.enabled = (layer.layer.type == "media")
        itemData.startTime = (layer.layer.start)
        itemData.videoDuration = (layer.layer.duration)
        itemData.type = (layer.viewType)

        // A disabled BG layer reports the id of its "image"-type ref as its path; with several
        // such refs, the last one wins.
        if (!itemData.enabled && layer.viewType == CellTypeEnum.BG.viewType) {
            // enable=0,则返回 ref 的 image 类型的id
            layer.layer.refs.forEach {
                // A null ref id becomes an empty path.
                val refId = it.id ?: ""
                if (it.type == "image")
                    itemData.path = (refId)
            }
        }
        return itemData
    }

    /**
     * Must be called before anything that reads config. It also updates the shared aspect ratio
     * from the view size in whole pixels, and then starts the layout load.
     */
    override fun setConfig(config: StaticEditConfig2) {
        this.config = config
        // AspectRatio is global, so the last configured component decides the ratio for every user
        // of it.
        AspectRatio.updateRatio(config.viewWidth.toInt(), config.viewHeight.toInt())
        startCoroutineLoad()
    }

    /**
     * 构建copy数据
     */
    private fun buildCopyMediaItem(layerId: String): MediaResource {
        // Same as buildBgMediaItem, but for COPY cells. Throws without a root view or a matching
        // cell.
        val rootView = this.rootView ?: throw NullPointerException()
        val layer = rootView.findCellByLayerId(layerId)
        val itemData = MediaItem()
        itemData.id = (layer!!.layerId)
        itemData.enabled = (layer.layer.type == "media")
        itemData.startTime = (layer.layer.start)
        itemData.videoDuration = (layer.layer.duration)
        itemData.type = (layer.viewType)
        // A disabled COPY layer reports the id of its last "image"-type ref as its path.
        if (!itemData.enabled && layer.viewType == CellTypeEnum.COPY.viewType) {
            // enable=0,则返回 ref 的 image 类型的id
            layer.layer.refs.forEach {
                val refId = it.id ?: ""
                if (it.type == "image")
                    itemData.path = (refId)
            }
        }
        return itemData
    }

    override fun setCallback(listener: StaticEditCallback) {
        callbackListener = listener
    }

    /**
     * 构建浮层数据
     */
    private fun buildFloatMediaItem(cellView: StaticLayerView): MediaResource {
        // The path is set to the id of a ref that points at a FLOAT cell, the last one when there
        // are several, so getMediaItems can tell when two floating layers point at each other.
        // Without such a ref, path keeps MediaItem's default.
        val itemData = MediaItem()
        itemData.id = (cellView.layerId)
        itemData.enabled = (cellView.layer.type == "media")
        itemData.startTime = (cellView.layer.start)
        itemData.videoDuration = (cellView.layer.duration)
        itemData.type = (cellView.viewType)

        cellView.layer.refs.forEach {
            val refId = it.id
            val refCell = rootView?.findCellByLayerId(refId)
            // 浮层类型的 ref ,设置为 path
            if (refCell != null && refCell.viewType == CellTypeEnum.FLOAT.viewType) {
                itemData.path = (refCell.layerId)
            }
        }
        return itemData
    }

    override fun addMediaItem(imgPath: Pair<String, String>, layerId: String) {
        rootView?.updateCellImage(layerId, imgPath)
    }

    /**
     * The caller always receives a bitmap it owns: a copy of the in-memory mask, or a fresh decode
     * of maskBitmapPath when no mask is held. Null comes only from a failed decode.
     */
    internal fun getMaskBitmap(cellView: StaticLayerView): Bitmap? {
        val maskBitmap = cellView.maskBitmap
        return if (maskBitmap == null) {
            BitmapFactory.decodeFile(cellView.maskBitmapPath)
        } else {
            maskBitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
    }

    /**
     * Copies the stroke settings onto the cell on the calling thread, then saves the stroke files
     * on GlobalScope. finishBlock runs on the main thread once saving ends. It returns without
     * calling finishBlock when there is no config or no matching cell.
     */
    fun applyStroke(layerId: String, strokeResultInfo: StrokeResultInfo, finishBlock: (() -> Unit)?) {
        val editDir = getEditCacheDir() ?: return
        val cellView = rootView?.findCellByLayerId(layerId) ?: return
        // Only the non-null fields of the info are applied, so the rest of the cell's current
        // stroke settings stay as they are.
        applyStrokeInfo(strokeResultInfo, cellView)
        val strokeBitmap = cellView.strokeBitmap
        // The cell's strokeBitmap is read before launching, so the background save works on the
        // bitmap set before this call.
        GlobalScope.launch {
            with(StrokeResultCoroutine(strokeResultInfo, strokeBitmap, editDir, cellView) { finishBlock?.invoke() }) {
                execute()
            }
        }
    }

    /**
     * Blurs the background of p2_1Bitmap while keeping the masked subject sharp. It uses the
     * cell's mask, or runs segmentation first when there is none. On success, p2_1Bitmap becomes
     * the blurred image and p2Bitmap a masked copy of it. The chain continues and an outcome is
     * recorded on every path, including each failure.
     */
    private fun handleDefaultBokeh(cellView: StaticLayerView, actions: ArrayList<IAction>, action: IAction) {
        LogUtils.d(TAG, "handleDefaultBokeh")
        val blurComponent = ComponentFactory.getInstance().getBlurComponent()!!
        var sourceBitmap = cellView.p2_1Bitmap
        // Without p2_1Bitmap nothing can be rendered, so the chain moves on and this action is
        // recorded as failed.
        if (sourceBitmap == null) {
            handleAction(cellView, actions)
            insertOrUpdateAction(cellView.layerId, ActionResult(false, action))
            return
        }
        sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val maskBitmap = getMaskBitmap(cellView)
        // With no mask held or decodable, segmentation runs first and its mask is reused both for
        // blurring and for the cell.
        if (maskBitmap == null) {
            // The segment colour matches the third colour given to SegmentConfig below.
            val segmentColor = Color.parseColor("#FCDF00")
            val segmentComponent = ComponentFactory.getInstance().getSegment()!!
            val context = cellView.context
            // The segment component is configured on every call, so a component shared with
            // handleDefaultSegment always gets the same settings before it runs.
            segmentComponent.setSegmentConfig(
                SegmentConfig(
                    context,
                    highlightColor,
                    highlightColor,
                    Color.parseColor("#FCDF00"),
                    31.25f,
                    ConfigStore.getInstance().storedValue
                )
            )
            segmentComponent.simpleSegmentWithoutUI(context, sourceBitmap, segmentColor) { _, segmentMask: Bitmap? ->
                if (segmentMask == null) {
                    handleAction(cellView, actions)
                    insertOrUpdateAction(cellView.layerId, ActionResult(false, action))
                } else {
                    // The new mask is kept on the cell, so later actions and getMaskBitmap reuse
                    // it instead of segmenting again.
                    cellView.maskBitmap = segmentMask
                    // Saving the mask is started in the background and not awaited, so the blur
                    // below does not wait for the file.
                    getEditCacheDir()?.let { dir -> GlobalScope.launch { saveAutoSegmentCoroutine(cellView, dir, segmentMask, null) } }
                    // The render callback may come on any thread; its result is applied on the
                    // main thread before the chain continues.
                    blurComponent.render(context, action, segmentMask, sourceBitmap) { result: Bitmap? ->
                        GlobalScope.launch(Dispatchers.Main) {
                            if (result != null) {
                                cellView.p2_1Bitmap = result
                                cellView.p2Bitmap = applyMask(cellView, result.copy(Bitmap.Config.ARGB_8888, true))
                            }
                            handleAction(cellView, actions)
                            insertOrUpdateAction(cellView.layerId, ActionResult(result != null, action))
                        }
                    }
                }
            }
        } else {
            // A mask already existed, so the blur renders straight away with that mask.
            blurComponent.render(cellView.context, action, maskBitmap, sourceBitmap) { result: Bitmap? ->
                GlobalScope.launch(Dispatchers.Main) {
                    if (result != null) {
                        cellView.p2_1Bitmap = result
                        cellView.p2Bitmap = applyMask(cellView, result.copy(Bitmap.Config.ARGB_8888, true))
                    }
                    handleAction(cellView, actions)
                    insertOrUpdateAction(cellView.layerId, ActionResult(result != null, action))
                }
            }
        }
    }

    /**
     * Writes the engine image: a copy of p2Bitmap with the stroke bitmap stretched over it, or a
     * plain copy when there is no stroke. The path is created once and stored on the cell. Returns
     * without writing when p2Bitmap is null.
     */
    private fun saveEngineBitmap(cellView: StaticLayerView) {
        val editDir = getEditCacheDir() ?: return
        var engineImgPath = cellView.engineImgPath
        if (engineImgPath.isNullOrEmpty()) {
            // editDir already ends with "/", so this name contains "//". The save below collapses
            // it, while the path stored on the cell keeps it.
            engineImgPath = editDir + "/engine_thumb_" + System.currentTimeMillis() + ".png"
            cellView.engineImgPath = engineImgPath
        }
        val p2Bitmap = cellView.p2Bitmap ?: return
        val engineBitmap = p2Bitmap.copy(Bitmap.Config.ARGB_8888, true)
        // mergeTwo returns a copy when the overlay is null, so a cell without a stroke still gets
        // its own image saved.
        val result = mergeTwo(engineBitmap, cellView.strokeBitmap)
        saveBitmapToLocal(engineImgPath.replace("//", "/"), result)
    }

    /**
     * Applies a filter, built-in or not, to p2_1Bitmap. Each call attaches a new FrameLayout to
     * the cell as the render host. The result replaces p2_1Bitmap and a masked copy replaces
     * p2Bitmap, then the chain continues and success is recorded.
     */
    private fun handleDefaultFilter(cellView: StaticLayerView, actions: ArrayList<IAction>, action: IAction) {
        val filterComponent = ComponentFactory.getInstance().getFilter()!!
        val filterContainer = FrameLayout(cellView.context)
        cellView.attachFilterView(filterContainer)
        // The filter is built from the action's path with the third argument false.
        val filter = Filter(cellView.context, action.path, false)
        val p2_1Bitmap = cellView.p2_1Bitmap
        if (p2_1Bitmap == null) {
            handleAction(cellView, actions)
            insertOrUpdateAction(cellView.layerId, ActionResult(false, action))
            return
        }
        // The action must carry an intensity; !! throws otherwise, ending this chain with no
        // result recorded.
        val intensity = action.intensity!!
        // The render view needs the main thread, while the auto effects start on a pool's threads.
        staticEditScope.launch {
            // The callback gives no failure case, so this path records only success.
            filterComponent.render(filterContainer, true, filter, p2_1Bitmap, intensity) { result: Bitmap ->
                cellView.p2_1Bitmap = result
                val maskedBitmap = applyMask(cellView, result.copy(Bitmap.Config.ARGB_8888, true))
                cellView.p2Bitmap = maskedBitmap
                BitmapUtil.recycleBitmaps(result, maskedBitmap)
                handleAction(cellView, actions)
                insertOrUpdateAction(cellView.layerId, ActionResult(true, action))
            }
        }
    }

    private fun saveTempBitmap(bitmap: Bitmap?, path: String): String {
        File(path).deleteOnExit()
        return saveBitmapToLocal(path, bitmap)
    }

    /**
     * Returns false as soon as any recorded result for the layer failed. No results, or all
     * successful, gives true; for example [ok, failed] gives false.
     */
    override fun checkSystemSwitch(layerId: String): Boolean {
        layerActions[layerId]?.let { arrayList ->
            for (actionResult in arrayList) {
                if (!actionResult.isSuccess()) {
                    return false
                }
            }

            return true
        }
        return true
    }

    /**
     * Each field is applied only when it is non-null, so a partial info changes only those
     * settings.
     */
    private fun applyStrokeInfo(info: StrokeResultInfo, cellView: StaticLayerView) {
        info.strokeResIndex?.let { cellView.setStrokeResIndex(it) }
        info.strokeRes?.let { cellView.setStrokeResource(it) }
        info.isUseDefaultStroke?.let { cellView.setUseDefaultStroke(it) }
        info.strokeType?.let { cellView.setStrokeType(it) }
        info.strokeWidth?.let { cellView.setStrokeWidth(it) }
    }

    /**
     * Re-runs only the actions that failed last time for one layer. The layer's count is reset to
     * their number, and insertOrUpdateAction replaces the old results by action type. For example,
     * with recorded [segment ok, blur failed], only blur runs and the count becomes 1. A missing
     * cell or no failures reports success at once.
     */
    override fun retryProcessEffect(layerId: String, finishBlock: (succ: Boolean) -> Unit) {
        callback = finishBlock
        Log.d(TAG, "retryProcessEffect")
        val cell = rootView?.findCellByLayerId(layerId)
        if (cell == null) {
            staticEditScope.launch {
                callback?.invoke(true)
            }
            return
        }
        val actions = ArrayList<IAction>()
        // 获取失败的action
        val failedActions = ArrayList<ActionResult>()
        // The stored list is copied into failedActions, so removing the successful entries below
        // leaves layerActions unchanged.
        val savedActions = getActionsForLayer(layerId)
        if (savedActions.isNotEmpty()) {
            failedActions.addAll(savedActions)
        }
        val iterator = failedActions.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().isSuccess()) {
                iterator.remove()
            }
        }
        failedActions.forEach {
            actions.add(it.action)
        }
        // Because each retried type already has a result, insertOrUpdateAction takes its replace
        // path, which fires the callback when this layer's count reaches zero.
        actionCounts[layerId] = actions.size
        if (actions.isNotEmpty()) { // 有未处理的action
            // The chain starts on the calling thread; later steps move to whatever threads the
            // handlers use.
            val fCell = getLayerView(layerId) ?: throw NullPointerException()
            // 递归处理所有action
            handleAction(fCell, actions)
        } else { // 所有action都已经处理完了
            staticEditScope.launch {
                callback?.invoke(true)
            }
        }
    }

    /**
     * Returns the saved path, or "" when the bitmap is null, savePng returns null or an
     * IOException occurs. Callers store "" as no file. The bitmap is not recycled here.
     */
    internal fun saveBitmapToLocal(path: String, bitmap: Bitmap?): String {
        if (bitmap == null) {
            return ""
        }
        val savedPath = try {
            BitmapUtil.savePng(bitmap, path) ?: ""
        } catch (e: IOException) {
            ""
        }
        Log.d("saveBitmapToLocal", "Filter Edit result: $savedPath")
        return savedPath
    }

    /**
     * Returns a copy of bitmap when overlay is null. Otherwise the overlay is stretched
     * to bitmap's size on a fresh copy.
     */
    private fun mergeTwo(bitmap: Bitmap, overlay: Bitmap?): Bitmap {
        // A null overlay still yields a new bitmap, so callers can always recycle their inputs
        // afterwards.
        if (overlay == null) {
            return bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
        val resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(resultBitmap)
        val dstRect = Rect(0, 0, bitmap.width, bitmap.height)
        val srcRect = Rect(0, 0, overlay.width, overlay.height)
        // The overlay is scaled to fill the whole base with default alpha blending, so its aspect
        // ratio is not kept: a 100x50 overlay on a 200x200 base is stretched to 200x200.
        canvas.drawBitmap(overlay.copy(Bitmap.Config.ARGB_8888, true), srcRect, dstRect, null)
        return resultBitmap
    }

    /**
     * Draws middle and then the optional top onto a copy of bottom, each stretched to bottom's
     * size. The inputs are neither changed nor recycled, so the caller still owns them.
     */
    internal fun mergeThree(bottom: Bitmap, middle: Bitmap, top: Bitmap?): Bitmap {
        val resultBitmap = bottom.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(resultBitmap)
        val dstRect = Rect(0, 0, bottom.width, bottom.height)
        canvas.drawBitmap(middle, Rect(0, 0, middle.width, middle.height), dstRect, null)
        if (top != null) {
            canvas.drawBitmap(top, Rect(0, 0, top.width, top.height), dstRect, null)
        }
        return resultBitmap
    }

    /**
     * Mirrors srcPath into destPath. A single file is copied into destPath under its own name,
     * while a directory has its files copied and its subfolders created and walked in turn. Throws
     * FileNotFoundException when the source does not exist; the work itself does not suspend.
     */
    internal suspend fun copyFiles(srcPath: String, destPath: String) {
        val srcFile = File(srcPath)
        if (!srcFile.exists()) {
            throw FileNotFoundException("源文件不存在:" + srcFile.canonicalPath)
        }
        // A path that exists but is neither a file nor a directory is silently skipped.
        if (!srcFile.isDirectory) {
            if (srcFile.isFile) {
                copyFile(srcPath, destPath + File.separator + srcFile.name)
            }
            return
        }
        val files = srcFile.listFiles()
        for (file in files) {
            println(file.name)
            if (file.isFile) {
                copyFile(srcPath + File.separator + file.name, destPath + File.separator + file.name)
            } else if (file.isDirectory) {
                // Creates the destination subfolder before the recursive call, so copyFile inside
                // it has a parent to write into.
                ensureDirectory(destPath + File.separator + file.name)
                copyFiles(srcPath + File.separator + file.name, destPath + File.separator + file.name)
            }
        }
    }

    /**
     * Returns the cell's source image with its mask applied. The source is a copy of p2_1Bitmap
     * or, failing that, a decode of the local source file; without a mask, the unmasked source is
     * returned.
     */
    internal fun getMaskedSourceBitmap(cellView: StaticLayerView): Bitmap? {
        val p2_1Bitmap = cellView.p2_1Bitmap
        val bitmap = if (p2_1Bitmap == null) {
            BitmapUtil.decodeFile(cellView.staticElement.localImageSrcPath)
        } else {
            p2_1Bitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
        // getMaskBitmap returns a bitmap owned by the caller, so applyMask may use it freely.
        val maskBitmap = getMaskBitmap(cellView)
        if (maskBitmap != null) {
            return BitmapUtil.applyMask(bitmap, maskBitmap)
        }
        return bitmap
    }

    /**
     * Finds the bounding box of the outline traced from bitmap, in that bitmap's pixels, then
     * moves its centre into view coordinates. The shift is half the difference between the view
     * size and layerMask's size. Returns null when no outline or no points come back.
     */
    private fun computeFloatRect(
        layer: StaticLayerView,
        bitmap: Bitmap,
        layerMask: Bitmap
    ): LayoutFrame? {
        // 取轮廓点的外接矩形
        val line: GetOutlLine =
            FaceSegmentEngine.getOutLineByMask(bitmap, 0) ?: return null
        // Each entry of points is a flat array of alternating x and y values for one contour.
        val points = line.point
        if (points == null || points.isEmpty()) {
            return null
        }
        // leftTop values end as the minimum x and y, and rightTop values as the maximum, over all
        // contours.
        var leftTopX = points[0][0]
        var leftTopY = points[0][1]
        var rightTopX = points[0][0]
        var rightTopY = points[0][1]
        for (point in points) {
            if (point == null || point.isEmpty()) {
                continue
            }
            // The range runs to size inclusive, and the i + 1 check skips the last index and any
            // unpaired trailing value.
            for (i in 0..point.size step 2) {
                if (i + 1 < point.size) {
                    val x = point[i]
                    val y = point[i + 1]
                    if (x <= leftTopX) {
                        leftTopX = x
                    }
                    if (x >= rightTopX) {
                        rightTopX = x
                    }
                    if (y <= leftTopY) {
                        leftTopY = y
                    }
                    if (y >= rightTopY) {
                        rightTopY = y
                    }
                }
            }
        }
        // For example, x from 100 to 300 with a view width of 1080 and a layerMask width of 720
        // gives width 200 and midX = 100 + 100 + 180 = 380.
        val maskWidth = rightTopX - leftTopX
        val maskHeight = rightTopY - leftTopY
        // The offset is computed in integer division before the conversion to Float, so an odd
        // size difference drops half a pixel.
        val midX =
            leftTopX + maskWidth / 2f + ((config!!.viewWidth.toInt() - layerMask.width) / 2).toFloat()
        val midY =
            leftTopY + maskHeight / 2f + ((config!!.viewHeight
                .toInt() - layerMask.height) / 2).toFloat()
        val layoutFrame = LayoutFrame().apply {
            height = maskHeight.toInt()
            width = maskWidth.toInt()
            this.midX = midX
            this.midY = midY
        }
        return layoutFrame
    }

    /**
     * Copies one file through NIO channels, first creating its parent folders and the empty
     * target. Reading stops when read returns 0 or -1, and both channels are closed in finally.
     */
    private fun copyFile(srcPath: String, destPath: String) {
        val input = FileInputStream(File(srcPath)).channel
        val file = File(destPath)
        if (!file.exists()) {
            if (file.isDirectory) {
                file.mkdirs()

            } else {
                file.parentFile?.mkdirs()
                file.createNewFile()
            }
        }
        val output = FileOutputStream(File(destPath)).channel

        // A 2 KB buffer from ByteBuffer.allocate, reused for every chunk.
        val directBuffer = ByteBuffer.allocate(2048)
        try {
            while (true) {
                directBuffer.clear()
                val total = input.read(directBuffer)
                // read returns -1 at end of file; 0 is also treated as the end here.
                if (total <= 0) {
                    break
                }
                directBuffer.flip()
                output.write(directBuffer)
            }
        } finally {
            input.close()
            output.close()
        }
    }

    /**
     * Blurs the whole of p2_1Bitmap. A copy of the source is passed as the mask argument, so no
     * segmentation is needed. On success, p2_1Bitmap becomes the result and p2Bitmap a masked
     * copy; either way the chain continues on the main thread.
     */
    private fun handleDefaultBlur(cellView: StaticLayerView, actions: ArrayList<IAction>, action: IAction) {
        LogUtils.d(TAG, "handleDefaultBlur")
        var sourceBitmap = cellView.p2_1Bitmap
        if (sourceBitmap == null) {
            handleAction(cellView, actions)
            insertOrUpdateAction(cellView.layerId, ActionResult(false, action))
            return
        }
        sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val blurComponent = ComponentFactory.getInstance().getBlurComponent()!!
        // Mask and source are separate copies, so the renderer never gets the same bitmap object
        // twice.
        val blurBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
        blurComponent.render(cellView.context, action, blurBitmap, sourceBitmap) { result: Bitmap? ->
            GlobalScope.launch(Dispatchers.Main) {
                if (result != null) {
                    cellView.p2_1Bitmap = result
                    cellView.p2Bitmap = applyMask(cellView, result.copy(Bitmap.Config.ARGB_8888, true))
                }
                handleAction(cellView, actions)
                insertOrUpdateAction(cellView.layerId, ActionResult(result != null, action))
            }
        }
    }

    /**
     * Builds the music config from the compose file's audio layers. Each audio layer asks the
     * music component for a fresh config, so with several audio layers the last one wins. Does
     * nothing when composeBean is null.
     */
    internal fun loadMusicConfig(editConfig: StaticEditConfig2, composeBean: ComposeBean?) {
        if (composeBean == null) {
            return
        }
        composeBean.layers.forEach { layer ->
            if (layer.type == "audio") {
                val musicComponent = ComponentFactory.getInstance().getMusic()!!
                musicConfig = musicComponent.getMusicConfig()
                musicConfig?.let {
                    it.filePath = layer.path
                    // The filename is the path up to its first dot with slashes removed:
                    // "music/song.mp3" becomes "musicsong".
                    it.filename = layer.path.substringBefore(".").replace("/", "")
                    // A path that does not exist as given is resolved against sourceRootPath
                    // instead.
                    if (!File(it.filePath).exists()) {
                        it.filePath = File(editConfig.sourceRootPath, layer.path).path
                    }
                }
            }
        }
    }

    /**
     * Builds one dynamic text config per layout text layer that has text_info, placing it by its
     * constraints in the configured view. Start times come from the compose text layer with the
     * same id, defaulting to 0. Layers are skipped when the text component or its config is null.
     * The list replaces dynamicTextConfigs only when it is not empty.
     */
    internal fun loadTextConfigs(editConfig: StaticEditConfig2, composeBean: ComposeBean?, layers: List<Layer>) {
        val textConfigs = ArrayList<IDynamicTextConfig>()
        val composeTextLayers = LinkedHashMap<String, ComposeBean.ComposeLayer>()
        // The compose layers are keyed by their id as a string so they match the layout's string
        // ids.
        composeBean?.layers?.forEach { layer ->
            if (layer.type == "text") {
                composeTextLayers[layer.id.toString()] = layer
            }
        }
        for (layer in layers) {
            if (layer.type != "text") {
                continue
            }
            val textInfo = layer.text_info
            val dataPath = editConfig.rootPath + "/" + layer.path + "/data.json"
            // The start time is looked up before the text_info check just below, but it is only
            // used for layers that pass it.
            val textStartTime = composeTextLayers[layer.id]?.startTime ?: 0L
            if (layer.text_info == null) {
                continue
            }
            val textComponent = ComponentFactory.getInstance().getText() ?: continue
            val textConfig = textComponent.getDynamicTextConfig() ?: continue
            if (File(dataPath).exists()) {
                textConfig.setDataPath(dataPath)
            }
            textConfig.setStart(textStartTime)
            textConfig.setDuration(layer.duration)
            var staticLayout: StaticLayout? = null
            if (textInfo != null) {
                textConfig.setText(textInfo.place_holder)
                textConfig.setFontName(textInfo.font_name)
                textConfig.setFontSize(textInfo.font_size)
                textConfig.setTextAlignment(textInfo.text_alignment ?: "center")
                // A colour without "#" gets one added, for example "FF0000" becomes "#FF0000".
                textConfig.setTextColor(
                    if (textInfo.text_color.startsWith("#")) textInfo.text_color else "#" + textInfo.text_color
                )
                // A line spacing of 0 is passed on as 1.
                textConfig.setLineSpacing(if (textInfo.line_spacing != 0f) textInfo.line_spacing else 1f)
                textConfig.setRotationAngle(textInfo.angle)
            }
            // constraints: top, left, bottom, right
            val constraints = layer.constraints
            // Constraints are fractions of the view in the order top, left, bottom, right; -1
            // means that side is not constrained.
            val top = constraints[0]
            val left = constraints[1]
            val bottom = constraints[2]
            val right = constraints[3]
            val paint = TextPaint()
            if (textInfo != null) {
                // Font size in pixels scaled by the view-to-screen ratio: with density 2 and size
                // 20, dp2px gives 40.5, and a ratio of 0.45 gives about 18.2.
                paint.textSize = dp2px(textInfo.font_size) * getScreenRatio(editConfig.viewWidth.toInt())
                paint.typeface = FontManager.loadTypeface(editConfig.context.applicationContext, textInfo.font_name)
                // Paint.letterSpacing exists only from API 21, so older devices use the default
                // spacing.
                if (Build.VERSION.SDK_INT >= 21) {
                    paint.letterSpacing = textInfo.text_spacing
                }
                // The layout width is the measured width of the whole placeholder, so the text is
                // not wrapped by width; its width and height then size any unconstrained side.
                staticLayout = StaticLayout(
                    textInfo.place_holder,
                    paint,
                    paint.measureText(textInfo.place_holder).toInt(),
                    android.text.Layout.Alignment.ALIGN_NORMAL,
                    textInfo.line_spacing,
                    0f,
                    false
                )
            }
            val width = staticLayout?.width ?: 0
            val height = staticLayout?.height ?: 0
            val textRect = RectF()
            textRect.left = editConfig.viewWidth * left
            textRect.right = editConfig.viewWidth * (1 - right)
            textRect.top = editConfig.viewHeight * top
            textRect.bottom = editConfig.viewHeight * (1 - bottom)
            // -1 表示该方向不约束,按文字尺寸计算
            if (left == -1f) {
                // For example, with viewWidth 1000, left 0.1, right -1 and text width 300: left is
                // 100, right first becomes 1000 * 2 = 2000, and is then replaced by 100 + 300 =
                // 400.
                textRect.left = textRect.right - width
            }
            if (right == -1f) {
                textRect.right = textRect.left + width
            }
            if (top == -1f) {
                textRect.top = textRect.bottom - height
            }
            if (bottom == -1f) {
                textRect.bottom = textRect.top + height
            }
            textConfig.setTextWidth(textRect.width().toInt())
            textConfig.setViewWidth(editConfig.viewWidth.toInt())
            textConfig.setViewHeight(editConfig.viewHeight.toInt())
            val matrix = Matrix()
            // A box shorter than the text is centred vertically on the box. With top 100, bottom
            // 150 and height 80, 150 - 80 = 70 < 100, so y = 100 + (70 - 100) / 2 = 85. Otherwise
            // the text sits at the top.
            if (textRect.bottom - height < textRect.top) {
                matrix.setTranslate(textRect.left, textRect.top + (textRect.bottom - height - textRect.top) / 2)
            } else {
                matrix.setTranslate(textRect.left, textRect.top)
            }
            // getValues writes the 3x3 matrix row by row into the 9 floats that the text config
            // takes.
            val values = FloatArray(9)
            matrix.getValues(values)
            textConfig.setMatrix(values)
            textConfigs.add(textConfig)
        }
        // When no text config was built, the previous dynamicTextConfigs is kept.
        if (textConfigs.isNotEmpty()) {
            dynamicTextConfigs = textConfigs
        }
    }

    /**
     * Returns a Float, so the added 0.5 is a fraction here rather than rounding: density 3 and 10
     * dp give 30.5.
     */
    private fun dp2px(dp: Float): Float {
        return Resources.getSystem().displayMetrics.density * dp + 0.5f
    }

    /**
     * Splits layer ids around the first editable media layer. For example, [bg image, editable
     * media, text, sticker] puts the bg in otherLayerIds and the text and sticker in
     * frontLayerIds. refCount counts only layers that are not editable media and have refs.
     */
    private fun countLayers(layers: List<Layer>) {
        for (i in layers.indices) {
            layerCount++
            if (layers[i].editable == 1 && layers[i].type == "media") {
                mediaCount++
            } else if (!layers[i].refs.isNullOrEmpty()) {
                refCount++
            }
            // mediaCount is checked after it is incremented, so the first editable media layer
            // joins neither list; later media layers are also left out.
            if (mediaCount < 1) {
                otherLayerIds.add(layers[i].id)
            } else if (layers[i].type != "media") {
                frontLayerIds.add(layers[i].id)
            }
        }
    }

    /**
     * Parses the saved story file on the IO dispatcher with the full adapter set from createGson.
     * Parse and read errors propagate to the caller.
     */
    internal suspend fun parseMyStoryConfig(editConfig: StaticEditConfig2): IStoryConfig? =
        withContext(Dispatchers.IO) {
            InputStreamReader(FileUtil.openStream(editConfig.context.applicationContext, editConfig.staticEditStoryPath)).use { reader ->
                createGson().fromJson(
                    reader,
                    IStoryConfig::class.java
                )
            }
        }

    /**
     * Re-runs every recorded action of one layer and of its img-type layers, successful or not,
     * after resetting each count. Only actions already in layerActions are replayed, so a layer
     * never processed reports success at once. Since each replayed type matches an existing
     * result, the callback can fire once for each layer as its count reaches zero.
     */
    override fun processEffectByLayerId(layerId: String, finishBlock: ((Boolean) -> Unit)?) {
        isProcessing = true
        val layerActionMap = HashMap<String, ArrayList<IAction>>()
        callback = finishBlock
        Log.d(TAG, "retryProcessEffect")
        val cellView = rootView?.findCellByLayerId(layerId)
        if (cellView == null) {
            staticEditScope.launch {
                callback?.invoke(true)
            }
            return
        }
        // The actions come from the recorded results, not from the layer definition.
        val actions = ArrayList<IAction>()
        getActionsForLayer(layerId).forEach {
            actions.add(it.action)
        }
        actionCounts[layerId] = actions.size
        if (actions.isNotEmpty()) {
            layerActionMap[layerId] = actions
        }
        // Related img-type layers are re-run too, because getFrontLayerBitmap composes them under
        // this layer.
        cellView.imgTypeLayerViews.forEach { imgCell ->
            val imgActions = ArrayList<IAction>()
            getActionsForLayer(imgCell.layerId).forEach {
                imgActions.add(it.action)
            }
            actionCounts[imgCell.layerId] = imgActions.size
            if (imgActions.isNotEmpty()) {
                layerActionMap[imgCell.layerId] = imgActions
            }
        }
        // Each listed layer starts its own chain, one after another, on the calling thread.
        if (layerActionMap.size > 0) {
            for (id in layerActionMap.keys) {
                val idActions = layerActionMap[id]!!
                val cell = getLayerView(id)!!
                handleAction(cell, idActions)
            }
        } else {
            staticEditScope.launch {
                callback?.invoke(true)
            }
        }
    }

    /**
     * Changes the cell's enabled state and leaves its visibility as it is.
     */
    override fun setLayerVisible(layerId: String, visible: Boolean) {
        rootView?.findCellByLayerId(layerId)?.isEnabled = visible
    }

    /**
     * Requires a loaded layout; !! throws before one is set.
     */
    override fun getLayers(): List<ILayer> {
        return layout!!
            .layers
    }

    /**
     * Gives the items for editing one FRONT layer: the layer itself first, then its FLOAT
     * translation layers. Any other type, or an empty root view, gives an empty list.
     */
    override fun getMediaItems(layerId: String): List<MediaResource> {
        val ret = ArrayList<MediaResource>()

        // 根据 rootView 的数据生成 mediaItems
        val modelCells = rootView?.getModelCells()
        if (modelCells.isNullOrEmpty()) return ret
        val staticModelCellView = rootView?.findCellByLayerId(layerId) ?: return ret

        val type = staticModelCellView.viewType
        if (type != CellTypeEnum.FRONT.viewType) {
            return ret
        }
        val item = buildLayerData(staticModelCellView)
        ret.add(item)

        // 添加关联的浮层
        staticModelCellView.translationTypeLayerIds.forEach {
            // A float item is skipped when the list already has an item whose id equals its path.
            // Float 6 with path 7 is added, then float 7 with path 6 is skipped because item 6 is
            // present. An empty path is always added.
            val translationCell = rootView?.findCellByLayerId(it)
            if (translationCell != null
                && translationCell.viewType == CellTypeEnum.FLOAT.viewType
            ) {
                val floatItem = buildFloatMediaItem(translationCell)
                val path = floatItem.path
                val notExist = if (path != "") {
                    ret.none { mediaItem ->
                        mediaItem.id == path
                    }
                } else {
                    true
                }
                if (notExist) {
                    ret.add(floatItem)
                }
            }
        }

        return ret
    }

    /**
     * Places the root view in the edit container at that container's current size, and creates a
     * hidden touch overlay and a selection rect view in their containers. Needs rootView and
     * config, throwing NullPointerException otherwise. Each call creates a new touch view and rect
     * view.
     */
    override fun attachViews(
        staticEditViewContainer: ViewGroup,
        staticEditTouchViewContainer: ViewGroup,
        selectedRectContainer: ViewGroup
    ) {
        val rootView = rootView ?: throw NullPointerException()
        val context = config?.context ?: throw NullPointerException()
        val params = ViewGroup.LayoutParams(
            staticEditViewContainer.width,
            staticEditViewContainer.height
        )
        // A view can have only one parent, so the root view is removed from any earlier container
        // before being added.
        if (rootView.parent != null) {
            (rootView.parent as ViewGroup).removeView(rootView)
        }
        // The size comes from the container's current width and height, so the container should
        // already be laid out.
        staticEditViewContainer.addView(rootView, params)
        rootView.apply {
            setOnClickListener(null)
            requestLayout()
        }
        // The touch view starts GONE, and addMediaItem(layerData) shows it and brings it to the
        // front.
        touchView = EditTouchView(context).apply {
            visibility = View.GONE
            staticEditTouchViewContainer.addView(this)
        }

        rectView = RectView(context)
        selectedRectContainer.addView(rectView)
    }

    /**
     * Starts editing one layer on the touch overlay. For FRONT and FLOAT layers it makes the layer
     * current, disables its cell, shows it with its related layers and draws the selection rect.
     * Other types only show the overlay.
     */
    override fun addMediaItem(layerData: MediaResource) {

        touchView?.bringToFront()
        touchView?.visibility = View.VISIBLE
        var translations: List<StaticLayerView> = emptyList()
        // Only FRONT and FLOAT layers can be moved on the overlay.
        if (layerData.type == CellTypeEnum.FRONT.viewType || layerData.type == CellTypeEnum.FLOAT.viewType) {
            this.setCurrentElement(layerData.id)
            val layer = this.getLayerView(layerData.id)
            // The cell is disabled while the overlay shows the layer being edited.
            this.setLayerVisible(layerData.id, false)
            if (layer != null) {
                if (layer.viewType == CellTypeEnum.FRONT.viewType) {
                    // A FRONT layer moves together with its BG and COPY translation layers, with
                    // itself first in the list and the flag false.
                    val frontTranslations = mutableListOf<StaticLayerView>()
                    layer.translationTypeLayerViews.forEach {
                        if (it.viewType == CellTypeEnum.BG.viewType || it.viewType == CellTypeEnum.COPY.viewType) {
                            frontTranslations.add(it)
                        }
                    }
                    frontTranslations.add(0, layer)
                    touchView?.showLayer(layer.layerId, frontTranslations, false)
                    translations = frontTranslations
                } else {
                    // A FLOAT layer passes all its translation layers, with the flag true.
                    translations = layer.translationTypeLayerViews
                    touchView?.showLayer(layer.layerId, translations, true)
                }
                // FRONT layers use the current cell's unscaled rect; FLOAT layers use the scaled
                // rect of their image view.
                val rect =
                    if (layer.viewType == CellTypeEnum.FRONT.viewType) getLayerRectOfCurrent(layerData.id) else getLayerScreenRect(
                        layerData.id
                    )
                if (rect != null) {
                    this.refreshLayerRect(rect)
                }
            }
            // During gestures, "image"-type cells use their cell rect rather than the overlay's
            // rect.
            touchView?.rectCallback = { layerRect ->
                val currentCell = getCurrentCell()
                if (currentCell != null) {
                    if (currentCell.layer.type == "image") {
                        this.refreshLayerRect(getLayerRectOfCurrent(currentCell.layerId!!)!!)
                    } else {
                        this.refreshLayerRect(layerRect)
                    }
                } else {
                    this.refreshLayerRect(layerRect)
                }
            }
            val layerIds = mutableListOf<String>()
            for (translationElement in translations) {
                layerIds.add(translationElement.layerId)
            }
        }
    }

    override fun selectLayer(color: Int) {
        rectView?.setBorderColor(color)
    }

    /**
     * Sets rotation, rotation centre, clipping and rect on the selection view. A style of 0 uses
     * the default clip; any other value is passed as both clip values.
     */
    override fun refreshLayerRect(rect: Rect, id: Int, rotate: Float, style: Int) {
        val rectView = rectView ?: return
        rectView.setRotate(rotate)
        rectView.setRotateCenter(id)

        if (style != 0) {
            rectView.setClipRect(style, style)
        } else {
            rectView.setClipRect()
        }

        rectView.setRect(rect)
    }

    /**
     * Replaces the shared callback, so it also receives the outcome of any effect run still in
     * progress.
     */
    override fun setOnReady(listener: ((Boolean) -> Unit)?) {
        callback = listener
    }

    /**
     * FLOAT and FRONT layers return their composed bitmaps and ignore w and h. Other layers return
     * p2Bitmap scaled to w x h when both are positive, or a full copy otherwise. Throws without a
     * root view or a matching cell.
     */
    override fun getLayerBitmap(layerId: String, w: Int, h: Int): Bitmap? {
        val layer: StaticModelCellView = rootView!!.findCellByLayerId(layerId)!!
        if (layer.viewType == CellTypeEnum.FLOAT.viewType) {
            return getFloatLayerBitmap(layerId)
        }
        if (layer.viewType == CellTypeEnum.FRONT.viewType) {
            return getFrontLayerBitmap(layerId)
        }

        val p2Bitmap = layer.p2Bitmap
        return if (p2Bitmap != null) {
            // createScaledBitmap with filtering; the result is a new bitmap, so the cell's own
            // p2Bitmap is not handed out.
            if (w > 0 && h > 0) {
                Bitmap.createScaledBitmap(
                    p2Bitmap,
                    w,
                    h,
                    true
                )
            } else {
                p2Bitmap.copy(Bitmap.Config.ARGB_8888, true)
            }
        } else {
            null
        }
    }

    /**
     * Drives one layer's chain. It takes the first action, dispatches it by type and passes the
     * remaining list to the handler, which calls back in when done. For [segment, filter], segment
     * runs with [filter], then filter runs with [], and the empty call saves the final images. An
     * unmatched type is dropped with no result recorded and no further step.
     */
    internal fun handleAction(cellView: StaticLayerView, actions: ArrayList<IAction>) {
        LogUtils.d(TAG, "handleAction")
        val remainingActions = ArrayList<IAction>()
        remainingActions.addAll(actions)
        if (remainingActions.isNotEmpty()) {
            // A copy is made first, so the caller's list is not shortened.
            val action = remainingActions.removeAt(0)
            // FILTER and FILTER_BUILT_IN share one handler, differing only in the action's path.
            when (action.type) {
                ActionType.SEGMENT.type -> handleDefaultSegment(cellView, Color.parseColor("#FCDF00"), remainingActions, action)
                ActionType.BOKEH.type -> handleDefaultBokeh(cellView, remainingActions, action)
                ActionType.BLUR.type -> handleDefaultBlur(cellView, remainingActions, action)
                ActionType.FILTER.type, ActionType.FILTER_BUILT_IN.type -> handleDefaultFilter(cellView, remainingActions, action)
                ActionType.OUTLINE.type -> {
                    // The cell is flagged as having a default stroke before the stroke is built.
                    cellView.setHasDefaultStroke(true)
                    handleDefaultOutline(cellView, remainingActions, action)
                }
                ActionType.STYLE_TRANSFORM.type -> handleStyleTransform(cellView, remainingActions, action)
            }
        } else {
            // 当前layer的action都已处理
            GlobalScope.launch {
                // Both saves run one after the other on a GlobalScope thread and are not awaited,
                // so completion callbacks may fire before the files exist.
                saveEngineBitmap(cellView)
                saveMyStoryBitmaps(cellView)
            }
        }
    }

    /**
     * Masks a copy, so the bitmap passed in is unchanged; without a mask, the unmasked copy is
     * returned.
     */
    internal fun applyMask(cellView: StaticLayerView, bitmap: Bitmap): Bitmap {
        val bottomBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val maskBitmap = getMaskBitmap(cellView)
        if (maskBitmap != null) {
            return BitmapUtil.applyMask(bottomBitmap, maskBitmap)
        }
        return bottomBitmap
    }

    /**
     * Cuts the subject out of p2_1Bitmap. On success, the mask is kept on the cell, p2Bitmap is
     * rebuilt from source and mask, floating layers are moved to fit the subject, and the mask is
     * saved in the background. The chain continues and the outcome is recorded either way.
     */
    private fun handleDefaultSegment(
        cellView: StaticLayerView,
        segmentColor: Int,
        actions: ArrayList<IAction>,
        action: IAction
    ) {
        LogUtils.d(TAG, "handleDefaultSegment")
        val context = cellView.context
        // Without p2_1Bitmap there is nothing to segment, so the action is recorded as failed and
        // the chain moves on.
        var sourceBitmap = cellView.p2_1Bitmap
        if (sourceBitmap == null) {
            handleAction(cellView, actions)
            insertOrUpdateAction(cellView.layerId, ActionResult(false, action))
            return
        }
        sourceBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val segmentComponent = ComponentFactory.getInstance().getSegment()!!
        segmentComponent.setSegmentConfig(
            SegmentConfig(
                context,
                highlightColor,
                highlightColor,
                Color.parseColor("#FCDF00"),
                31.25f,
                ConfigStore.getInstance().storedValue
            )
        )
        // The segment colour argument comes from handleAction, which passes "#FCDF00".
        segmentComponent.simpleSegmentWithoutUI(context, sourceBitmap, segmentColor) { _, maskBitmap: Bitmap? ->
            if (maskBitmap != null) {
                cellView.maskBitmap = maskBitmap
                // maskBitmap is set first, because getMaskedSourceBitmap reads it through
                // getMaskBitmap.
                cellView.p2Bitmap = getMaskedSourceBitmap(cellView)
                // The mask is passed as the bitmap to outline and the source as the sizing bitmap,
                // so computeFloatRect traces the mask and centres it by the source's size.
                updateFloatLayers(cellView, maskBitmap, sourceBitmap)
                getEditCacheDir()?.let { dir -> GlobalScope.launch { saveAutoSegmentCoroutine(cellView, dir, maskBitmap, null) } }
            }
            // The next action runs whether or not segmentation succeeded, and the outcome is
            // recorded after it has started.
            handleAction(cellView, actions)
            insertOrUpdateAction(cellView.layerId, ActionResult(maskBitmap != null, action))
        }
    }

    private fun saveCellBitmap(cellView: StaticLayerView, bitmap: Bitmap, finishBlock: (() -> Unit)?) {
        val editDir = getEditCacheDir() ?: return
        GlobalScope.launch {
            cellView.engineImgPath = saveTempBitmap(bitmap, editDir + "engine_" + System.currentTimeMillis() + ".png")
            withContext(Dispatchers.Main) {
                finishBlock?.invoke()
            }
        }
    }

    /**
     * Resizes and moves every floating media cell that has a floating_scale_x or floating_scale_y
     * ref so that it follows the subject's bounding box. Each ref gives two frames, ref and
     * content, from its constraints; their size and centre differences are kept relative to the
     * subject. Returns early when no outline or no floating cells are found.
     */
    private fun updateFloatLayers(cellView: StaticLayerView, bitmap: Bitmap, layerMask: Bitmap) {
        val maskFrame = computeFloatRect(cellView, bitmap, layerMask) ?: return
        val rootView = rootView ?: return
        val floatMediaCells = rootView.getFloatMediaCells() ?: return
        for (floatMediaCell in floatMediaCells) {
            floatMediaCell.staticElement.constraints
            // Only the two floating scale ref types are handled; other refs are skipped.
            for (ref in floatMediaCell.layer.refs) {
                if (ref.type != "floating_scale_x" && ref.type != "floating_scale_y") {
                    continue
                }
                // Both constraint arrays must be present; !! throws otherwise.
                val refFrame = constraintsToFrame(
                    ref.ref_content_constraints!!,
                    config!!.viewWidth.toInt(),
                    config!!.viewHeight.toInt()
                )
                val contentFrame = constraintsToFrame(
                    ref.content_constraints!!,
                    config!!.viewWidth.toInt(),
                    config!!.viewHeight.toInt()
                )
                // Width-driven case. For example, in a 1000x1000 view with content 400x200 at
                // (500, 500), a ref 300 wide at (450, 500), and a subject 600 wide at (520, 480):
                // widthDiff is -100 and newWidth 700, which is within bounds. Then ratio is 2,
                // newHeight 350, scale 1.75 and centreX = 520 + 50 * 1.75 = 607.5, giving pointX
                // 257.5 and pointY 305.
                if (ref.type == "floating_scale_x") {
                    val offsetX = refFrame.midX - contentFrame.midX
                    val offsetY = refFrame.midY - contentFrame.midY
                    val widthDiff = refFrame.width - contentFrame.width
                    val ratio = contentFrame.width * 1.0f / contentFrame.height * 1.0f
                    // Width follows the subject's width, adjusted by the gap between the ref and
                    // content widths.
                    var newWidth = maskFrame.width - widthDiff
                    // 宽度限制在 [minScale, maxScale] 倍视图宽度之间
                    if (newWidth.toFloat() / config!!.viewWidth > maxScale) {
                        newWidth = (config!!.viewWidth * maxScale).toInt()
                    } else if (newWidth.toFloat() / config!!.viewWidth < minScale) {
                        newWidth = (config!!.viewWidth * minScale).toInt()
                    }
                    // Height follows from the content frame's aspect ratio, so the layer keeps its
                    // shape.
                    val newHeight = newWidth * 1.0f / ratio * 1.0f
                    val scale = newWidth * 1.0f / contentFrame.width * 1.0f
                    // The offset between ref and content centres is scaled with the layer, so the
                    // layer keeps the same position relative to the subject.
                    val centerX = maskFrame.midX - offsetX * scale
                    val centerY = maskFrame.midY - offsetY * scale
                    Log.d(TAG, "new centerX = $centerX,centerY = $centerY")
                    val newFrame = LayoutFrame()
                    newFrame.pointX = centerX - newWidth / 2.0f
                    newFrame.pointY = centerY - newHeight / 2.0f
                    newFrame.width = newWidth
                    val newHeightInt = newHeight.toInt()
                    newFrame.height = newHeightInt
                    val frontStaticImageView =
                        rootView.findCellByLayerId(floatMediaCell.layerId)!!.frontStaticImageView
                    val layoutParams = frontStaticImageView.layoutParams
                    // Size is applied through layout params, and position through translation with
                    // scale reset to 1, so earlier scaling does not distort the new size.
                    layoutParams.width = newWidth
                    layoutParams.height = newHeightInt
                    frontStaticImageView.layoutParams = layoutParams
                    frontStaticImageView.translationX = newFrame.pointX
                    frontStaticImageView.translationY = newFrame.pointY
                    frontStaticImageView.scaleX = 1.0f
                    frontStaticImageView.scaleY = 1.0f
                    continue
                }
                // Height-driven case, the mirror of the x case: height is clamped between 0.5 and
                // 1 times the view height, and width follows from the aspect ratio.
                if (ref.type == "floating_scale_y") {
                    val offsetX = refFrame.midX - contentFrame.midX
                    val offsetY = refFrame.midY - contentFrame.midY
                    val heightDiff = refFrame.height - contentFrame.height
                    val ratio = contentFrame.width * 1.0f / contentFrame.height * 1.0f
                    // For example, with content height 200, ref height 250 and subject height 500:
                    // heightDiff is 50, newHeight 450, and with a 1000 px view that stays within
                    // bounds.
                    var newHeight = maskFrame.height - heightDiff
                    // 高度限制在 [minScale, maxScale] 倍视图高度之间
                    if (newHeight.toFloat() / config!!.viewHeight > maxScale) {
                        newHeight = (config!!.viewHeight * maxScale).toInt()
                    } else if (newHeight.toFloat() / config!!.viewHeight < minScale) {
                        newHeight = (config!!.viewHeight * minScale).toInt()
                    }
                    // The width stays a Float here and is truncated only when written to the frame
                    // and the layout params.
                    val newWidth = ratio * newHeight * 1.0f * 1.0f
                    val scale = newHeight * 1.0f / contentFrame.height * 1.0f
                    val centerX = maskFrame.midX - offsetX * scale
                    val centerY = maskFrame.midY - offsetY * scale
                    val newFrame = LayoutFrame()
                    newFrame.pointX = centerX - newWidth / 2.0f
                    newFrame.pointY = centerY - newHeight / 2.0f
                    val newWidthInt = newWidth.toInt()
                    newFrame.width = newWidthInt
                    newFrame.height = newHeight
                    val frontStaticImageView =
                        rootView.findCellByLayerId(floatMediaCell.layerId)!!.frontStaticImageView
                    val layoutParams = frontStaticImageView.layoutParams
                    layoutParams.width = newWidthInt
                    layoutParams.height = newHeight
                    frontStaticImageView.layoutParams = layoutParams
                    frontStaticImageView.translationX = newFrame.pointX
                    frontStaticImageView.translationY = newFrame.pointY
                    frontStaticImageView.scaleX = 1.0f
                    frontStaticImageView.scaleY = 1.0f
                }
            }
        }
    }

    /**
     * constraints: top, left, bottom, right 占视图的比例
     */
    private fun constraintsToFrame(constraints: FloatArray, viewWidth: Int, viewHeight: Int): LayoutFrame {
        // Margins are floored before the size is derived, so rounding never makes the frame wider
        // than the view.
        val top = constraints[0]
        val left = constraints[1]
        val bottom = constraints[2]
        val right = constraints[3]
        val frame = LayoutFrame()
        val width = viewWidth.toFloat()
        // For example, a 1000x800 view with top .1, left .2, bottom .3 and right .25 gives pointX
        // 200, pointY 80, width 1000 - 200 - 250 = 550 and height 800 - 80 - 240 = 480.
        frame.pointX = floor(left * width)
        val height = viewHeight.toFloat()
        frame.pointY = floor(top * height)
        val rightMargin = floor(right * width)
        val bottomMargin = floor(bottom * height)
        frame.width = (width - frame.pointX - rightMargin).toInt()
        frame.height = (height - frame.pointY - bottomMargin).toInt()
        // width and height are Int, so halving them is integer division: a width of 551 adds 275,
        // not 275.5. Continuing the example, midX 475 and midY 320.
        frame.midX = frame.pointX + frame.width / 2
        frame.midY = frame.pointY + frame.height / 2
        return frame
    }

    /**
     * Restyles p2_1Bitmap through DefaultArtFilterCoroutine on GlobalScope. Without a config
     * context or a p2_1Bitmap, it records a failure and moves on.
     */
    private fun handleStyleTransform(cellView: StaticLayerView, actions: ArrayList<IAction>, action: IAction) {
        val context = config?.context
        if (context == null) {
            handleAction(cellView, actions)
            insertOrUpdateAction(cellView.layerId, ActionResult(false, action))
            return
        }
        val p2_1Bitmap = cellView.p2_1Bitmap
        if (p2_1Bitmap == null) {
            handleAction(cellView, actions)
            insertOrUpdateAction(cellView.layerId, ActionResult(false, action))
            return
        }
        // The coroutine gets p2_1Bitmap itself, not a copy, together with the remaining actions,
        // so it can continue the chain itself.
        GlobalScope.launch {
            with(DefaultArtFilterCoroutine(context, p2_1Bitmap, action, cellView, actions)) {
                execute()
            }
        }
    }

    /**
     * Synchronized on this component, so results from concurrent chains update layerActions and
     * actionCounts one at a time.
     */
    @Synchronized
    internal fun insertOrUpdateAction(layerId: String, actionResult: ActionResult) {
        Log.d(TAG, "processEffect insertOrUpdateAction $layerId 的action还剩${actionCounts[layerId]}")
        // Keeps at most one result per action type for each layer. A result whose type is already
        // present replaces the old one; otherwise it is appended. Either way the layer's count
        // drops by one.
        val results = getActionsForLayer(layerId)
        var allFinished = true
        var find = false
        if (results.isNotEmpty()) {
            for (i in results.indices) {
                // Replace path, taken by retries and re-runs: only this layer's count is checked,
                // and reaching 0 fires success without looking at other layers.
                if (results[i].action.type == actionResult.action.type) {
                    results[i] = actionResult
                    val count = actionCounts[layerId]
                    if (count != null) {
                        actionCounts[layerId] = count - 1
                        Log.d(TAG, "processEffect $layerId 的action处理完成1个，还剩${actionCounts[layerId]}")
                        // With a count of 1, this result takes it to 0 and success is posted on
                        // the main thread.
                        if (actionCounts[layerId] == 0) {
                            staticEditScope.launch {
                                Log.d(TAG, "processEffect 所有layer的action都已处理完成")
                                callback?.invoke(true)
                            }
                        }
                    } else {
                        Log.d(TAG, "processEffect layer:${layerId}的actionCount为null,find=true")
                        // When no count was set, failure is reported directly on the calling
                        // thread, not posted to the main thread.
                        callback?.invoke(false)
                    }
                    find = true
                }
            }
        }
        // Append path, taken in a first run: the completion check covers every layer's count.
        if (!find) {
            results.add(actionResult)
            layerActions[layerId] = results
            val count = actionCounts[layerId]
            if (count != null) {
                actionCounts[layerId] = count - 1
                Log.d(TAG, "processEffect $layerId 的action处理完成1个，还剩${actionCounts[layerId]}")
            } else {
                Log.d(TAG, "processEffect layer:${layerId}的actionCount为null,find=false")
            }
            // For example, in an auto run with A at 2 and B at 1, results for A then B leave A at
            // 1; the last result for A brings every count to 0, and success fires once.
            for ((key, value) in actionCounts) {
                if (value != 0) {
                    Log.d(TAG, "processEffect layer:$key 还剩$value")
                    allFinished = false
                }
            }
            Log.d(TAG, "processEffect 所有layer的action是否已处理完成$allFinished")
            if (allFinished) {
                Log.d(TAG, "processEffect 所有layer的action都已处理完成")
                staticEditScope.launch {
                    callback?.invoke(true)
                }
            }
        }
    }


    /**
     * Saves the results of a stroke change: the stroke image itself and the cell's image with the
     * stroke drawn on. finishBlock then runs on the main thread. It is run from applyStroke inside
     * a GlobalScope coroutine.
     */
    inner class StrokeResultCoroutine(
        private val strokeResultInfo: StrokeResultInfo,
        private val newStrokeBitmap: Bitmap?,
        private val appFilesPath: String,
        private val cellView: StaticModelCellView,
        private val finishBlock: () -> Unit
    ) {
        /**
         * execute is an extension on CoroutineScope, so it needs both this object and an outer
         * scope. applyStroke supplies these through with(...) inside launch, and the async jobs
         * below are children of that launch.
         */
        suspend fun CoroutineScope.execute() {
            // 处理画笔的线程
            if (strokeResultInfo.strokeType == StrokeType.NONE.value || newStrokeBitmap == null || newStrokeBitmap.isRecycled) {
                cellView.strokeImgPath = ""
                val p2Copy: Bitmap? = cellView.p2Bitmap?.copy(Bitmap.Config.ARGB_8888, true)
                val engineImgPath: String = if (cellView.engineImgPath.isNullOrEmpty()) {
                    "$appFilesPath/thumb_${System.currentTimeMillis()}.png"
                } else {
                    cellView.engineImgPath!!
                }
                // saveBitmapToLocal returns "" on failure rather than null, so "" is what the cell
                // stores in that case.
                val resultPath: String = saveBitmapToLocal(engineImgPath, p2Copy)!!
                cellView.engineImgPath = resultPath
            } else {
                // 保存mask
                val saveMaskJob: Deferred<Unit> =
                    async(Dispatchers.IO) { StrokeSaveMaskJob().execute() }
                // The mask save and the merge run at the same time on IO threads; both are awaited
                // before the finish step.
                val mergeJob: Deferred<Unit> = async(Dispatchers.IO) { StrokeMergeJob().execute() }
                mergeJob.await()
                saveMaskJob.await()
            }
            // The finish step runs on the main thread, so the callers' next steps can touch views.
            withContext(Dispatchers.Main) {
                SaveStrokeFinishCoroutine().execute()
            }
        }

        /**
         * Saves a copy of the stroke bitmap under a new timestamped name and stores the saved path
         * on the cell.
         */
        inner class StrokeSaveMaskJob {
            fun execute() {
                // 保存mask
                val strokeImgPath: String = "$appFilesPath/thumb_${System.currentTimeMillis()}.png"
                val strokeCopy: Bitmap = newStrokeBitmap!!.copy(Bitmap.Config.ARGB_8888, true)
                cellView.strokeImgPath = saveBitmapToLocal(strokeImgPath, strokeCopy)
            }
        }

        /**
         * Draws the stroke over a copy of p2Bitmap and saves it as the engine image, reusing the
         * cell's existing path when it has one.
         */
        inner class StrokeMergeJob {
            fun execute() {
                // 叠加到p2上
                val p2Copy: Bitmap? = cellView.p2Bitmap?.copy(Bitmap.Config.ARGB_8888, true)
                // p2Bitmap must be present here; !! throws when it is null.
                val mergedBitmap: Bitmap =
                    mergeThree(p2Copy!!, newStrokeBitmap!!, null)
                val engineImgPath: String = if (cellView.engineImgPath.isNullOrEmpty()) {
                    "$appFilesPath/thumb_${System.currentTimeMillis()}.png"
                } else {
                    cellView.engineImgPath!!
                }
                val resultPath: String = saveBitmapToLocal(engineImgPath, mergedBitmap)!!
                cellView.engineImgPath = resultPath
            }
        }

        /**
         * Calls finishBlock; it is reached through withContext(Dispatchers.Main), so the block
         * runs on the main thread.
         */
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
            withContext(Dispatchers.Main) {
                // 先将当前p2的图赋值给cell
                HandleActionLoadJob()
                    .execute()
            }
            getMaskBitmap(cellView)
        }

        inner class HandleActionLoadJob {
            fun execute() {
                val localImageSrcPath = cellView.staticElement.localImageSrcPath
                if (localImageSrcPath != null && File(localImageSrcPath).exists()) {
                    val maskedBitmap = getMaskedSourceBitmap(cellView)
                    cellView.p2Bitmap = maskedBitmap
                    BitmapUtil.recycleBitmaps(maskedBitmap)
                }
            }
        }
    }

    /**
     * Runs the style filter on a child coroutine, then applies the result or records a failure on
     * the main thread. Either way it continues the chain with the remaining actions.
     */
    inner class DefaultArtFilterCoroutine(
        private val context: Context,
        private val sourceBitmap: Bitmap,
        private val action: IAction,
        private val cellView: StaticLayerView,
        private val actions: ArrayList<IAction>
    ) {
        /**
         * Like StrokeResultCoroutine, execute needs an outer CoroutineScope, which
         * handleStyleTransform supplies through with(...) inside launch.
         */
        suspend fun CoroutineScope.execute() {
            val filterJob: Deferred<Array<Bitmap>?> = async { DefaultArtFilterJob().execute() }
            val result: Array<Bitmap>? = filterJob.await()
            // A null result means the filter threw OutOfMemoryError, which is recorded as a
            // failure.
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
                    // Only OutOfMemoryError is turned into a null result; any other exception
                    // propagates out of the async job.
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
                handleAction(cellView, actions)
                insertOrUpdateAction(cellView.layerId, ActionResult(false, action))
            }
        }

        inner class DefaultArtFilterResultJob(
            private val result: Array<Bitmap>
        ) {
            fun execute() {
                // A missing or recycled first bitmap counts as a failure.
                if (result.get(0) == null || result.get(0).isRecycled) {
                    handleAction(cellView, actions)
                    insertOrUpdateAction(cellView.layerId, ActionResult(false, action))
                } else {
                    // 赋值到p2_1
                    cellView.p2_1Bitmap = result.get(0)
                    // p2Bitmap gets the masked copy made by applyMask, while p2_1Bitmap holds the
                    // filter's first output itself.
                    val maskedBitmap: Bitmap? =
                        applyMask(cellView, result.get(0))
                    cellView.p2Bitmap = maskedBitmap
                    BitmapUtil.recycleBitmaps(maskedBitmap, result.get(0))
                    handleAction(cellView, actions)
                    // 插入当前这个action
                    insertOrUpdateAction(cellView.layerId, ActionResult(true, action))
                }
            }
        }
    }
}
