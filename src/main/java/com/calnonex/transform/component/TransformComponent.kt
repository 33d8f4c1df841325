/*
 * Feeds editing data into an IPlayer. Music config becomes an audio resource, and static elements
 * plus their trigger.json become video or image resources and layer rects. Stickers and texts
 * become bitmaps that are redrawn on their own layers for a given time. setPlayerConfig has to
 * come before setStickers and setTexts, because layer ids are only allocated while a player is
 * set. setDuration depends on those ids and on the player's size. Each view list and its layer id
 * list are matched by index, and the sticker and text engines are taken from ComponentFactory on
 * first use.
 */
package com.calnonex.transform.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.RectF

import com.google.gson.Gson
import com.cydelor.slideplayersdk.param.SPAudioParam
import com.cydelor.slideplayersdk.param.SPImageParam
import com.cydelor.slideplayersdk.param.SPVideoParam
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.core.config.ComponentConfig
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.player.IPlayer
import com.calnonex.component.base.component.static_edit.IStaticElement
import com.calnonex.component.base.component.static_edit.TriggerBean
import com.calnonex.component.base.component.sticker.StickerComponent
import com.calnonex.component.base.component.sticker.StickerStateListener
import com.calnonex.component.base.component.text.TextStateListener
import com.calnonex.component.base.media.FileUtil

import java.io.File
import java.util.ArrayList
import java.util.HashMap

class TransformComponent(private val context: Context?) : ComponentConfig {
    private var player: IPlayer? = null
    private val tag = "TransformComponent"

    /**
     * Resolved the first time getStickerBitmap runs, and the !! throws if ComponentFactory has no
     * sticker component at that point.
     */
    private val stickerEngineLazy = lazy { ComponentFactory.instance.getSticker()!! }
    private val textEngineLazy = lazy { ComponentFactory.instance.getText()!! }

    private var stickerViews: MutableList<StickerStateListener> = mutableListOf()
    private var dynamicTexts: MutableList<TextStateListener> = mutableListOf()
    /**
     * Entry i is the player layer for stickerViews[i]; the list is rebuilt on each setStickers
     * call.
     */
    private val stickerLayerIds = mutableListOf<Int>()
    private val textLayerIds = mutableListOf<Int>()
    /**
     * Taken from player.getSize() on the first setDuration call and reused after that, so a later
     * player or size change does not update it.
     */
    private var previewSize: Point? = null
    fun getContext(): Context? = context

    override fun setMusicConfig(config: IMusicConfig?) {
        val filePath = config?.filePath
        val musicPath = getLocalPath(filePath)
        // A null config or an unresolved path still sends a param, with an empty path and layer id
        // 0.
        val param = SPAudioParam()
        param.path = musicPath ?: ""
        param.layerId = config?.layerId ?: 0
        player?.setResParam(param)
    }

    override fun setStickers(stickerViews: List<StickerStateListener>) {
        stickerLayerIds.clear()
        this.stickerViews.clear()
        this.stickerViews.addAll(stickerViews)

        // Each sticker gets the value of player.addLayer(7) as its layer id. Without a player,
        // no ids are stored and setDuration renders no stickers.
        for (i in 0 until this.stickerViews.size) {
            val layerId = player?.addLayer(7)
            layerId?.let { stickerLayerIds.add(it) }
        }
    }

    /**
     * Returns null without a context, or when the path is null, empty or "none" in any case.
     * Returns an absolute path unchanged if that file exists. Any other path, including an
     * absolute one that is missing, is treated as an asset and copied into a new temp file, whose
     * path is returned.
     */
    private fun getLocalPath(assetsPath: String?): String? {
        val ctx = context ?: return null

        if (assetsPath.isNullOrEmpty() || assetsPath.lowercase() == "none") {
            return null
        }
        return if (assetsPath?.startsWith("/") == true && File(assetsPath).exists()) {
            assetsPath
        } else {
            // The suffix runs from the first dot of the file name, e.g. "music/a.mp3" gives ".mp3",
            // and is empty when the name has no dot.
            val fileName = assetsPath!!.substringAfterLast('/')
            val suffix = if (fileName.contains('.')) fileName.substring(fileName.indexOf('.')) else ""
            val path = FileUtil.buildTempPath(
                ctx,
                suffix,
                System.currentTimeMillis() + 10
            )
            FileUtil.copyAssets(ctx, assetsPath, path)
            path
        }
    }


    private fun getStickerBitmap(
        timeMs: Long, index: Int, width: Int, height: Int
    ): Bitmap? {

        // An index past the end of the list gives null, and setDuration then draws nothing for
        // that layer.
        if (stickerViews.size > index) {
            val view = stickerViews[index]
            return getStickerEngine().renderSticker(
                view,
                timeMs,
                width,
                height
            )
        }
        return null
    }

    private fun getTextBitmap(
        timeMs: Long, index: Int, width: Int, height: Int
    ): Bitmap? {

        if (dynamicTexts.size > index) {
            val view = dynamicTexts[index]
            return getTextEngine().renderText(
                view,
                timeMs,
                width,
                height
            )
        }
        return null
    }

    /**
     * The value is passed as the render time in ms. For example, setDuration(1500) renders every
     * sticker and text at 1500 ms at the preview size and puts each on its layer. This throws when
     * no size is cached yet and the player is absent or returns null.
     */
    override fun setDuration(duration: Long) {
        if (previewSize == null) {
            previewSize = player?.getSize()
        }

        val width = previewSize!!.x
        val height = previewSize!!.y
        // 处理贴纸
        stickerLayerIds.forEachIndexed { index, layerId ->
            val bitmap = getStickerBitmap(duration, index, width, height)
            // Recycled bitmaps are skipped, so a bitmap that cannot be drawn never reaches the
            // player.
            if (null != bitmap && !bitmap.isRecycled) {
                // Every sticker and text layer gets the same rect, from (0,0) to (1,1).
                val rect = RectF(-0f, -0f, 1f, 1f)
                player?.setBitmapAt(layerId, bitmap, rect)
            }
        }

        // 处理文本
        textLayerIds.forEachIndexed { index, layerId ->
            val bitmap = getTextBitmap(duration, index, width, height)
            if (null != bitmap && !bitmap.isRecycled) {
                val rect = RectF(-0f, -0f, 1f, 1f)
                player?.setBitmapAt(layerId, bitmap, rect)
            }
        }
    }

    override fun setStaticElements(staticElements: List<IStaticElement>?) {
        if (!staticElements.isNullOrEmpty()) {
            val bitmaps: MutableList<SPImageParam> = ArrayList()
            // Only the first element's rootPath is used to locate trigger.json, and the updated
            // file is written back to that same folder.
            val assetPath = staticElements[0].rootPath!!
            val triggerBean = loadTriggerBean(assetPath)
            val staticEdit = ComponentFactory.instance.getStaticEdit()!!
            val layers = staticEdit.getLayers()
            if (triggerBean != null) {
                // The trigger data is matched against the static-edit layers and saved before its
                // synchronizers drive the resource setup below.
                synchronize(staticElements, layers, triggerBean)
                // encode updated trigger json
                val json = Gson().toJson(triggerBean, TriggerBean::class.java)
                FileUtil.writeFileWithFlag(json, "${staticElements[0].rootPath!!}/trigger.json", true)
            }
            val layoutPathMap = HashMap<String, String>()
            val layoutRectAreaMap = HashMap<String, RectF>()
            val layoutVideoMap = HashMap<String, String>()
            val layoutFloatList = ArrayList<String>()
            val timeOffset = mutableMapOf<String, Float>()
            val durationOffset = mutableMapOf<String, Float>()
            staticElements.forEach {
                val layerId = it.layerId!!
                var path = it.engineImgPath
                val localImageTargetPath = it.localImageTargetPath
                val imageName = it.imageName
                // Image path priority is engineImgPath, then localImageTargetPath, then rootPath
                // plus imageName with "//" collapsed. For example, "/a/b/" and "c.png" give
                // "/a/b/c.png". An element with none of these gets no image, and so no resource
                // later. cropArea!! throws only when a path was found.
                if (!path.isNullOrEmpty()) {
                    layoutPathMap[layerId] = path
                    layoutRectAreaMap[layerId] = it.cropArea!!
                } else if (!localImageTargetPath.isNullOrEmpty()) {
                    layoutPathMap[layerId] = localImageTargetPath
                    layoutRectAreaMap[layerId] = it.cropArea!!
                } else if (!imageName.isNullOrEmpty()) {
                    layoutPathMap[layerId] = "${it.rootPath}$imageName".replace("//", "/")
                    layoutRectAreaMap[layerId] = it.cropArea!!
                }

                if (it.isFloatLayer) {
                    layoutFloatList.add(layerId)
                }
                val localImageSrcPath = it.localImageSrcPath
                if (localImageSrcPath != null) {
                    layoutVideoMap[layerId] = localImageSrcPath
                }
                // The layer's start and duration are kept as floats for video params; a missing
                // layer throws here.
                timeOffset[layerId] = it.layer!!.start.toFloat()
                durationOffset[layerId] = it.layer!!.duration.toFloat()
            }
            // 2. set video or image to player
            triggerBean?.synchronizers?.forEach {
                if (it.anim_asset_id != null) {
                    val layoutId = it.layout_id
                    // The player layer comes from anim_index, not from the layout id. For example,
                    // layout "3" with anim_index "5" fills layer 5. A null or non-numeric value
                    // throws.
                    val id = it.anim_index!!.toInt()
                    val animName = it.anim_asset_id
                    val imagePath = layoutPathMap[layoutId]
                    val cropRect = layoutRectAreaMap[layoutId]
                    val videoPath = layoutVideoMap[layoutId]
                    if (!videoPath.isNullOrEmpty() && File(videoPath).exists()
                        && !imagePath.isNullOrEmpty() && File(imagePath).exists()
                    ) {
                        if (videoPath.lowercase().endsWith(".mp4")) {
                            if (layoutId != null && animName != null) {
                                val videoParam = SPVideoParam()
                                videoParam.layerId = id
                                videoParam.resId = animName
                                videoParam.path = layoutVideoMap[layoutId]
                                videoParam.thumbPath = imagePath
                                videoParam.resStart = timeOffset[layoutId] ?: 0f
                                videoParam.resDuration = durationOffset[layoutId] ?: 0f
                                videoParam.cropArea = cropRect
                                player?.setResParam(videoParam)
                            }
                        } else {
                            val param = SPImageParam()
                            param.layerId = id
                            param.resId = animName
                            param.path = imagePath.replace("//", "/")
                            param.cropArea = cropRect
                            bitmaps.add(param)
                            player?.setResParam(param)
                        }
                    }
                }
            }
            // For float layers the layout id itself is parsed as the player layer id. The rect is
            // null when the element had no image path, and a non-numeric id throws
            // NumberFormatException.
            layoutFloatList.forEach {
                val layerId = it.toInt()
                val cropRect = layoutRectAreaMap[it]
                player?.setRectAt(
                    layerId, cropRect
                )
            }
        }
    }

    /**
     * Returns null without a context. Gson also returns null for empty text, and in that case
     * setStaticElements skips the synchronize step and sets no resources.
     */
    private fun loadTriggerBean(assetPath: String): TriggerBean? {
        val ctx = context ?: return null
        val configStr = FileUtil.readAllText(
            ctx,
            "$assetPath/trigger.json", true
        )
        return Gson().fromJson(configStr, TriggerBean::class.java)
    }

    private fun getStickerEngine(): StickerComponent {
        return stickerEngineLazy.value
    }

    override fun setTexts(dynamicTexts: List<TextStateListener>) {
        textLayerIds.clear()
        this.dynamicTexts.clear()
        this.dynamicTexts.addAll(dynamicTexts)
        // Mirrors setStickers: one addLayer(7) value per text, in the same order, and none
        // without a player.
        for (i in 0 until this.dynamicTexts.size) {
            val layerId = player?.addLayer(7)
            layerId?.let { textLayerIds.add(it) }
        }
    }

    private fun getTextEngine() = textEngineLazy.value

    /**
     * The layer ids and the cached previewSize from an earlier player stay in place, so
     * setStickers and setTexts must be called again after a new player is set.
     */
    override fun setPlayerConfig(playerManager: IPlayer) {
        this.player = playerManager
    }

    override fun detach() {
    }
}
