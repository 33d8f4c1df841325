/*
 * Wraps a slide preview view and a slide exporter behind the IPlayer interface, and routes each
 * call to whichever of the two is active. setPlayerView attaches the preview controller. While an
 * exporter exists, layer, region and resource calls go to it; otherwise they go to the controller.
 * exportTo chooses by file extension: video export builds a fresh SlideExporter from the stored
 * source, resolution, watermark and log level, while image export draws static-editor layers,
 * stickers, texts and the watermark into one bitmap on a worker thread. Preview and export
 * callbacks are mostly forwarded by posting runnables to mainHandler. The expected order of calls
 * is init, setPlayerView, the watermark setters, setSource, and then play or exportTo.
 */
package com.calnonex.player.component

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import androidx.core.view.get
import com.cydelor.storyart.common.net.ScreenSize
import com.cydelor.slideplayersdk.bean.FrameTime
import com.cydelor.slideplayersdk.bean.LayerParam
import com.cydelor.slideplayersdk.engine.SlideExporter
import com.cydelor.slideplayersdk.listener.SlideViewListener
import com.cydelor.slideplayersdk.manager.SPConfigManager
import com.cydelor.slideplayersdk.param.SPAudioParam
import com.cydelor.slideplayersdk.param.SPImageParam
import com.cydelor.slideplayersdk.param.SPResParam
import com.cydelor.slideplayersdk.player.BasePlayer
import com.cydelor.slideplayersdk.view.SlideView
import com.calnonex.component.base.AspectRatio
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.core.config.ComponentConfig
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.player.FileType
import com.calnonex.component.base.component.player.IPlayer
import com.calnonex.component.base.component.player.IPlayerCallback
import com.calnonex.component.base.component.player.IPlayerDataListener
import com.calnonex.component.base.component.player.IPlayerViewListener
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.StaticLayerView
import com.calnonex.component.base.component.sticker.StickerStateListener
import com.calnonex.component.base.component.text.TextStateListener
import com.calnonex.component.base.media.BitmapTransform
import java.io.File
import java.util.Locale
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

/**
 * Besides acting as the player, the same instance is registered as the preview listener in
 * setPlayerView and as the export listener in startVideoExport, so both event streams arrive at
 * the override methods below.
 */
class PlayerManager : IPlayer, SlideViewListener, SlideExporter.ExportListener {
    private lateinit var context: Context
    private lateinit var transformComponent: ComponentConfig

    private var slideView: SlideView? = null
    private var resPath: String? = null
    private var fileName: String? = null
    /**
     * Kept so that startVideoExport can pass it to a new exporter through setFrame, even if
     * setLogLevel was called before any controller existed.
     */
    private var logLevel: Int = 8
    private var isAssetFile: Boolean = true
    /**
     * The default Point() is 0,0, which startVideoExport treats as "not set" and does not apply to
     * the exporter.
     */
    private var targetResolution: Point = Point()
    /**
     * Non-null from startVideoExport until setPlayerView, onDestroy or the next video export
     * replaces it. It is not cleared when an export finishes, so layer and resource calls keep
     * going to the exporter until then.
     */
    private var engine: SlideExporter? = null
    /**
     * Filled by setMusicConfig. It stays 0 until that method runs, and startVideoExport reuses it
     * for the music config and the sound-off audio param.
     */
    private var musicLayerId: Int = 0

    private var watermarkBitmap: Bitmap? = null
    private var watermarkRect = RectF()
    private var staticElements: List<IStaticElement>? = null
    private var musicConfig: IMusicConfig? = null
    private var stickerViews: List<StickerStateListener> = mutableListOf()
    private var textViews: List<TextStateListener> = mutableListOf()
    private var layerVisibility: HashMap<Int, Boolean> = HashMap()

    private var controller: BasePlayer? = null
    private var playerListener: IPlayerViewListener? = null
    private var exportCallback: IPlayerCallback? = null
    private var targetPath: String? = null
    /**
     * Last frame reported by the preview. seekTo reads it as a fallback position.
     */
    private var frameTime: FrameTime? = null;

    private val watermarkPaint: Paint = Paint()
    private val drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val srcRect: Rect = Rect()
    private val dstRect: RectF = RectF()
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    private var containerView: ViewGroup? = null

    /**
     * Returns -100 when no view has been attached through setPlayerView.
     */
    override fun getStatus(): Int = controller?.status ?: -100

    /**
     * Must run before any other call, because context and transformComponent are lateinit. The !!
     * throws when the factory has no config.
     */
    override fun init(context: Context) {
        this.context = context.applicationContext
        transformComponent = ComponentFactory.instance.getConfig()!!
        transformComponent.setPlayerConfig(this)
        ScreenSize.initScreenSize(context)
    }

    /**
     * The listeners are cleared before the view and exporter are torn down. Any export in progress
     * is cancelled and the exporter dropped, so a pending coroutine in startVideoExport fails its
     * engine identity check and does not start.
     */
    override fun onDestroy() {
        playerListener = null
        exportCallback = null
        slideView?.onDestroy()
        engine?.cancelExport()
        engine = null
        transformComponent.detach()
    }

    override fun setLoop(loop: Boolean) {
        controller?.configManager?.setLoop(loop)
    }

    override fun setAutoPlay(autoPlay: Boolean) {
        controller?.configManager?.setAutoPlay(autoPlay)
    }

    /**
     * Applied to both targets. startVideoExport also reads the controller's flag when it decides
     * whether to give the exporter a sound-off audio param.
     */
    override fun setSoundOff(soundOff: Boolean) {
        controller?.configManager?.setSoundOff(soundOff)
        engine?.configManager?.setSoundOff(soundOff)
    }

    override fun resume() {
        controller?.resume()
    }

    /**
     * Returns a 0,0 point when no controller is attached or it reports no resolution.
     */
    override fun getSize(): Point {
        val info = controller?.configManager?.getTargetResolution()
        return info ?: Point()
    }

    override fun pause() {
        controller?.pause()
    }

    override fun onResume() {
        slideView?.onResume()
        engine?.resume()
    }

    override fun getSlideHeight(): Int {
        val info = controller?.getSlideConfig()
        return info?.height ?: 0
    }

    /**
     * Pauses the preview and releases the slide view
     */
    override fun release() {
        slideView?.onPause()
        slideView?.onDestroy()
    }

    override fun play() {
        controller?.play()
    }

    override fun onPause() {
        slideView?.onPause()
        engine?.pause()
    }

    /**
     * The slide config's lifetime widened to Long. Returns 0 without a controller or config.
     */
    override fun getDuration(): Long {
        val info = controller?.getSlideConfig()
        return info?.lifetime?.toLong() ?: 0L
    }

    /**
     * The level is stored even when there is no controller yet, so the next exporter still
     * receives it.
     */
    override fun setLogLevel(level: Int) {
        controller?.configManager?.setLogLevel(level)
        this.logLevel = level
    }

    override fun getSlideWidth(): Int {
        val info = controller?.getSlideConfig()
        return info?.width ?: 0
    }

    override fun cancelSave() {
        engine?.cancelSave()
    }

    /**
     * Returns null only when neither an exporter nor a controller is present.
     */
    override fun addLayer(layerType: Int): Int? {
        val exporter = engine
        return if (exporter != null) {
            exporter.addLayer(layerType)
        } else {
            controller?.addLayer(layerType)
        }
    }

    /**
     * Returns 0 when there is no controller, no layer map or no layer of that type. A negative id
     * falls back to registering a new layer of that type.
     */
    fun findLayerId(layerType: Int): Int {
        val viewer = controller ?: return 0
        val config = viewer.getSlideConfig()
        val layers = config?.getLayersByIndex() ?: return 0
        // Looks up the first layer whose typeId matches. No match gives 0, not a negative id, so
        // in that case no layer is added and 0 is returned.
        val id = layers.entries.find { it.value.typeId == layerType }?.key ?: 0
        return if (id < 0) {
            val exporter = engine
            if (exporter != null)
                exporter.addLayer(layerType)
            else
                controller!!.addLayer(layerType)
        } else {
            id
        }
    }

    /**
     * Sets the target resolution used for playback and export.
     */
    override fun setCanvasSize(targetResolution: Point) {
        // The stored value is reused by startVideoExport, which applies it to the exporter only
        // when both x and y are non-zero.
        this.targetResolution = targetResolution
        controller?.configManager?.setTargetResolution(targetResolution)
    }

    /**
     * Loads a drawable resource as the watermark bitmap.
     */
    override fun setWatermark(resId: Int) {
        watermarkBitmap = BitmapFactory.decodeResource(context.resources, resId, BitmapFactory.Options())
    }

    /**
     * The rect is stored by reference. exportImage multiplies its left and top by the output width
     * and height, so for image export they act as fractions.
     */
    override fun setWatermarkRect(rect: RectF) {
        watermarkRect = rect
    }

    override fun setRectAt(id: Int, rect: RectF?) {
        val target = engine
        if (target != null) {
            target.setRegion(id, rect)
        } else {
            controller?.setRegion(id, rect)
        }
    }

    override fun setResParam(res: SPResParam) {
        val exporter = engine
        if (exporter != null) {
            exporter.setResources(res)
        } else {
            controller?.setResources(res)
        }
    }

    /**
     * Sets an image resource for the given layer
     */
    override fun setBitmapAt(layerId: Int, bitmap: Bitmap, cropArea: RectF?) {
        // Resource id and path are left empty; the image is carried entirely by imageBitmap and
        // the optional crop area.
        val res = SPImageParam()
        res.layerId = layerId;
        res.resId = "";
        res.path = "";
        res.cropArea = cropArea;
        res.imageBitmap = bitmap;
        val target = engine
        if (target != null) {
            target.setResources(res)
        } else {
            controller?.setResources(res)
        }
    }

    /**
     * Holds or releases seeking on the preview controller
     */
    override fun holdSeek(hold: Boolean) {
        controller?.holdSeek(hold)
    }

    /**
     * Locked because frameTime is written from frame callbacks. Order of preference: the given
     * position, then the time of the last frame seen, then 0; onSlideReady clears frameTime, so 0
     * is used until the next frame arrives.
     */
    override fun seekTo(position: Float?) {
        synchronized(this) {
            val viewer = controller
            val lastFrame = frameTime
            when {
                position != null -> {
                    viewer?.seekToTime(position)
                }
                lastFrame != null -> {
                    viewer?.seekToTime(lastFrame.timeMs.toFloat())
                }
                else -> {
                    viewer?.seekToTime(0f)
                }
            }
        }
    }

    /**
     * Stored before dispatch so that getTargetPath can return it while the export runs.
     */
    override fun exportTo(targetPath: String) {
        this.targetPath = targetPath

        with(targetPath) {
            // For example, "clip.MP4" gives ".MP4", which lowercases to ".mp4". A path with no dot
            // turns the whole path into the extension and falls through to the throw. Because ext
            // is lowercased and starts with a dot, it can only match FileType values of that form.
            val ext = "." + substringAfterLast(".")
            when (ext.lowercase(Locale.US)) {
                FileType.MP4.value -> startVideoExport(targetPath)
                FileType.JPG.value -> exportImage(targetPath)
                else -> throw IllegalArgumentException("unsupported extension: $ext")
            }
        }
    }

    /**
     * Loads the template resources into the preview and applies the watermark.
     */
    override fun setSource(resPath: String, fileName: String, isAsset: Boolean) {
        // The watermark is only shown when setWatermark ran before this call; the param takes
        // watermarkRect as it is at this moment.
        val watermarkParam = createWatermarkParam()
        val viewer = controller
        if (watermarkParam != null) viewer?.let {
            it.configManager?.setShowWatermark(true)
            it.setSlideData(watermarkParam)
        }
        slideView?.setSource(resPath, fileName, isAsset)

        // Kept so startVideoExport can load the same template into a new exporter.
        this.resPath = resPath
        this.fileName = fileName
        isAssetFile = isAsset
    }

    override fun setMusicConfig(list: IMusicConfig?) {
        // Needs an attached controller that has a layer map; otherwise the id stays 0. The id is
        // written into the config before it is handed to transformComponent.
        musicLayerId = findLayerId(5)
        list?.layerId = musicLayerId
        transformComponent.setMusicConfig(list)
        musicConfig = list
    }

    override fun setStaticElements(list: List<IStaticElement>?) {
        transformComponent.setStaticElements(list)
        staticElements = list
    }

    override fun setViewListener(listener: IPlayerViewListener?) {
        playerListener = listener
    }

    override fun setPlayerListener(callback: IPlayerCallback?) {
        exportCallback = callback
    }

    /**
     * Set the view container on which a template can be shown.
     */
    override fun setPlayerView(view: IPlayerDataListener) {
        // Dropping the exporter sends layer, region and resource calls back to the new preview
        // controller.
        engine = null

        require(view is ViewGroup) { "invalid IPlayerView" }
        val group: ViewGroup = view
        // The view must be a ViewGroup whose first child is a SlideView. An empty group throws
        // IndexOutOfBoundsException, and any other first child throws ClassCastException.
        val firstSlideView = group[0] as SlideView

        slideView = firstSlideView
        containerView = group
        controller = firstSlideView.controller
        firstSlideView.setOnPreviewListener(this)
    }

    /**
     * A new LayerParam is built on each call. Returns null when no watermark bitmap is loaded or
     * it was cleared by exportImage.
     */
    private fun createWatermarkParam(): LayerParam? {
        watermarkBitmap?.let {
            val param = LayerParam()
            param.bitmap = watermarkBitmap
            param.rect = watermarkRect
            return param
        }
        return null
    }

    private fun startVideoExport(targetPath: String) {
        // The preview is paused and destroyed, and any earlier exporter cancelled, before a new
        // one is created, so only one export runs through this instance at a time.
        release()
        engine?.cancelExport()
        engine = null

        val next = SlideExporter(context).apply {
            setExportListener(this@PlayerManager)
            loadResource(resPath, fileName, isAssetFile)
            setFrame(logLevel)
            // Only applied when setCanvasSize gave a non-zero width and height; otherwise the
            // exporter keeps its own resolution.
            if (targetResolution.x != 0 && targetResolution.y != 0) {
                configManager?.setTargetResolution(targetResolution)
            }
            createWatermarkParam()?.let {
                configManager?.setSaveWatermark(true)
                setSlideData(it)
            }
        }
        engine = next

        val config = controller?.configManager
        // Requires an attached preview controller with a config manager. By this point engine
        // already holds the new exporter.
        config ?: throw NullPointerException()
        if (config.isSoundOff()) {
            // When the preview is muted, the exporter's music layer receives an audio resource
            // with path "/" before the export starts.
            val audioParam = SPAudioParam().apply {
                path = "/"
                layerId = musicLayerId
            }
            engine?.setResources(audioParam)
        }
        musicConfig?.layerId = musicLayerId

        // The four component updates run in parallel on IO, and the launch resumes on Main only
        // after all of them finish, so the export never starts with half-applied state.
        GlobalScope.launch(Dispatchers.Main) {
            listOf(
                async(Dispatchers.IO) {
                    transformComponent.setStaticElements(staticElements)
                },
                async(Dispatchers.IO) {
                    transformComponent.setMusicConfig(musicConfig)
                },
                async(Dispatchers.IO) {
                    transformComponent.setTexts(textViews)
                },
                async(Dispatchers.IO) {
                    transformComponent.setStickers(stickerViews)
                }).awaitAll()

            // Skips the start if a later export, setPlayerView or onDestroy replaced or cleared
            // engine while the updates ran.
            if (engine !== next) return@launch
            layerVisibility.forEach { (id, visible) ->
                next.setVisible(id, visible)
            }
            next.startExport(targetPath)
        }
    }

    private fun exportImage(targetPath: String) {
        // Unlike video export, the preview is not released here; the callback is only told that
        // playback stopped.
        exportCallback?.onStop()
        val templates = mutableListOf<StaticLayerView>()
        val stickers = mutableListOf<View>()
        val texts = mutableListOf<View>()

        val staticEditor = ComponentFactory.instance.getStaticEdit()!!
        val staticView = staticEditor.getContainerView()
        staticView?.apply {
            val group = this as ViewGroup
            val count = group.childCount
            for (i in 0 until count) {
                val child = group.getChildAt(i)
                // Only direct children of the static editor's container that are StaticLayerView
                // are collected; nested views are not searched.
                if (child is StaticLayerView) {
                    templates.add(child)
                }
            }
        }

        containerView?.apply {
            for (child in children) {
                // Each child is taken out of edit state before it is drawn. A child that
                // implements both listeners goes only to the sticker branch, because that case is
                // checked first.
                when (child) {
                    is StickerStateListener -> {
                        child.onStickerStateChanged(false);
                        stickers.add(child)
                    }
                    is TextStateListener -> {
                        child.onEditStateChanged(false);
                        texts.add(child)
                    }
                }
            }
        }

        val screenWidth = ScreenSize.getScreenWidth()
        val screenHeight = ScreenSize.getScreenHeight()
        var w = screenWidth
        var h = screenHeight
        // Square output for a 1:1 template, otherwise a portrait frame of at most 750:1334
        if (AspectRatio.aspectRatio == 1.0f) {
            // Example: a 1080x2400 screen gives a 1080x1080 output.
            w = screenWidth.coerceAtMost(screenHeight)
            h = w
        } else if (screenWidth < 720) {
            // Any screen narrower than 720 gets a fixed 720x1280 output, whatever its height.
            w = 720
            h = 1280
        } else {
            // Example: 1080x2400 has a ratio of about 2.22, which is above the limit, so h becomes
            // (1080 * 1.7786666).toInt() = 1920. A 1080x1800 screen instead gives w = (1800 *
            // 0.5622189).toInt() = 1011.
            if (h * 1.0f / w > 1.7786666f) {
                h = (w * 1.7786666f).toInt()
            } else {
                w = (h * 0.5622189f).toInt()
            }
        }

        // The composition runs on a new plain thread. w, h and the collected views are captured as
        // they were when it started.
        thread(block = object : () -> Unit {
            override fun invoke() {
                val target = File(targetPath)
                // The parent directories are created only when the target file does not already
                // exist.
                if (!target.exists() && target.parentFile != null) target.parentFile?.mkdirs()
                val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                canvas.drawColor(staticEditor.getColor())
                canvas.drawFilter = drawFilter

                // Drawing order sets stacking: templates first, then stickers, then texts, and the
                // watermark on top. Each layer bitmap is recycled right after it is drawn.
                templates.forEach {
                    val layerBitmap = it.createCellBitmap(w)
                    if (layerBitmap != null) {
                        drawBitmapToCanvas(layerBitmap, w, h, canvas)
                        layerBitmap.recycle()
                    }
                }

                stickers.forEach {
                    val layerBitmap = renderViewToBitmap(it)
                    if (layerBitmap != null) {
                        drawBitmapToCanvas(layerBitmap, w, h, canvas)
                        layerBitmap.recycle()
                    }
                }

                texts.forEach {
                    val layerBitmap = renderViewToBitmap(it)
                    if (layerBitmap != null) {
                        drawBitmapToCanvas(layerBitmap, w, h, canvas)
                        layerBitmap.recycle()
                    }
                }

                // The watermark bitmap is recycled and cleared after one use, so a later export
                // has none until setWatermark loads it again.
                val mark = watermarkBitmap
                if (mark != null && !mark.isRecycled) {
                    canvas.drawBitmap(mark, watermarkRect.left * w, watermarkRect.top * h, watermarkPaint)
                    mark.recycle()
                    watermarkBitmap = null
                }

                val successful = BitmapTransform.saveBitmap(bitmap, targetPath)
                bitmap.recycle()
                // Success is posted to the main thread, while failure is reported straight from
                // this worker thread with a value of 0.
                if (successful) {
                    mainHandler.post(ExportSucceededRunnable(this@PlayerManager))
                } else {
                    exportCallback?.onResult(false, 0)
                }
            }
        })
    }

    // Lets the media scanner pick up the exported file
    private fun scanMediaFile(path: String?) {
        if (path != null) {
            // Sent by action string with a file Uri built from the path. A null path sends
            // nothing.
            val intent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
            intent.data = Uri.fromFile(File(path))
            context.sendBroadcast(intent)
        }
    }

    /**
     * The whole source bitmap is stretched over the full output, so a layer whose aspect ratio
     * differs from w:h is distorted. The destination reaches one pixel below the bottom edge.
     */
    private fun drawBitmapToCanvas(bitmap: Bitmap, w: Int, h: Int, canvas: Canvas) {
        srcRect.setEmpty()
        dstRect.setEmpty()
        srcRect.set(0, 0, bitmap.width, bitmap.height)
        dstRect.set(0f, 0f, w.toFloat(), h + 1f)
        canvas.drawBitmap(bitmap, srcRect, dstRect, watermarkPaint)
    }

    override fun setFrozen(freeze: Boolean) {}

    /**
     * Draws the view at its measured size. A view not yet measured, or of zero size, yields null
     * and is skipped by the caller.
     */
    private fun renderViewToBitmap(view: View): Bitmap? {
        val w = view.measuredWidth
        val h = view.measuredHeight
        if (w > 0 && h > 0) {
            val src = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            if (src != null) {
                val canvas = Canvas(src)
                canvas.drawColor(Color.TRANSPARENT);
                view.draw(canvas)
                return src
            }
        }
        return null
    }

    /**
     * Clears the last frame so that a seek without a position falls back to 0 until new frames
     * arrive.
     */
    override fun onSlideReady(view: SlideView?) {
        frameTime = null
        mainHandler.post(PlayerPreparedRunnable(this@PlayerManager))
    }

    override fun onSlidePause(view: SlideView?) {}

    override fun onSlideResume(view: SlideView?) {
        mainHandler.post(PlayerResumedRunnable(this))
    }

    /**
     * The field is written on the callback's thread, and the same frame is also posted to the main
     * thread.
     */
    override fun onFrameChanged(view: SlideView?, now: FrameTime) {
        frameTime = now
        mainHandler.post(FrameUpdateRunnable(this@PlayerManager, now))
    }

    override fun onFrameRendered(view: SlideView?, now: FrameTime?) {
    }

    override fun onSlideStop(view: SlideView?) {}

    override fun onSlideFinish(view: SlideView?) {
        mainHandler.post(PlayerCompletedRunnable(this))
    }

    /**
     * The only preview callback forwarded directly instead of being posted to mainHandler.
     */
    override fun onSlideError(view: SlideView?, what: Int, message: String?) {
        playerListener?.onError(view, what, message)
    }

    override fun onSlideStart(view: SlideView?) {
        mainHandler.post(PlayerResumedRunnable(this@PlayerManager))
    }

    override fun onSlideDestroy(view: SlideView?) {
        mainHandler.post(PlayerPausedRunnable(this))
    }

    override fun onSlideProgress(view: SlideView?, progress: Int) {}

    /**
     * Both start and finish of an export call resume on the preview controller before posting
     * their runnable.
     */
    override fun onExportStart(exporter: SlideExporter?) {
        controller?.resume()
        mainHandler.post(ExportStartRunnable(this))
    }

    override fun onExportRelease(exporter: SlideExporter?) {
        mainHandler.post(ShowProgressRunnable(this))
    }

    override fun onExportProgress(exporter: SlideExporter?, progress: Float) {
        mainHandler.post(ProgressRunnable(this, progress))
    }

    override fun onExportCancel(exporter: SlideExporter?) {}

    override fun onExportFinish(exporter: SlideExporter?, path: String?) {
        controller?.resume()
        mainHandler.post(ExportSucceededRunnable(this))
    }

    /**
     * Each exported frame's time is pushed to the component config, so it tracks the latest
     * exported timestamp.
     */
    override fun onExportFrame(exporter: SlideExporter, time: FrameTime) {
        transformComponent.setDuration(time.timeMs)
    }

    override fun onExportEnd(exporter: SlideExporter?) {}

    /**
     * This overload both posts an error runnable and calls onStateChanged directly. The overload
     * with a message only calls onFailed.
     */
    override fun onExportError(exporter: SlideExporter?, status: Int) {
        controller?.resume()
        mainHandler.post(ErrorRunnable(this, status))
        exportCallback?.onStateChanged(exporter, status)
    }

    override fun onExportError(exporter: SlideExporter?, status: Int, message: String?) {
        exportCallback?.onFailed(exporter, status, message)
    }

    companion object {
        /**
         * These read the private fields at call time, so a holder of a PlayerManager sees current
         * values, for example null listeners after onDestroy.
         */
        fun getExportCallback(owner: PlayerManager): IPlayerCallback? = owner.exportCallback
        fun getPlayerListener(owner: PlayerManager): IPlayerViewListener? = owner.playerListener
        fun getTargetPath(owner: PlayerManager): String? = owner.targetPath
        fun scanMediaFileOf(owner: PlayerManager, path: String?) = owner.scanMediaFile(path)
    }
}
