package com.calnonex.component.base.component.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.RectF
import com.cydelor.slideplayersdk.param.SPResParam
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.static_edit.IStaticElement

interface IPlayer {

    fun getStatus(): Int

    /**
     * 初始化
     */
    fun init(context: Context)

    /**
     * 设置播放类型 循环播放
     */
    fun setLoop(isLoop: Boolean)

    /**
     * Turns the sound off (true) or on, for the preview and for the current exporter.
     */
    fun setSoundOff(isSoundOff: Boolean)

    /**
     * Whether the preview starts playing by itself once its template is loaded.
     */
    fun setAutoPlay(autoPlay: Boolean)

    /**
     * Pauses the slide view and a running export; the host calls it from its onPause.
     */
    fun onPause()

    /**
     * Where the watermark is drawn, as fractions of the output size.
     */
    fun setWatermarkRect(rect: RectF)

    /**
     * Positions one indexed element, while setWatermarkRect places the watermark.
     */
    fun setRectAt(index: Int, rect: RectF?)

    /**
     * Exports to the path: ".mp4" as a video, ".jpg" as a still image; any other extension throws.
     */
    fun exportTo(path: String)

    /**
     * Supplies the bitmap for the indexed element, together with its rectangle.
     */
    fun setBitmapAt(index: Int, bitmap: Bitmap, rect: RectF?)

    /**
     * Asks a running export to cancel.
     */
    fun cancelSave()

    /**
     * Resumes the slide view and a paused export; the host calls it from its onResume.
     */
    fun onResume()

    /**
     * 恢复播放
     */
    fun resume()

    /**
     * Holds (true) or releases (false) seeking on the preview; seekTo takes effect only while held.
     */
    fun holdSeek(hold: Boolean)

    /**
     * 保持暂停状态
     */
    fun setFrozen(isFrozen: Boolean)

    /**
     * The loaded template's width, 0 before one is loaded.
     */
    fun getSlideWidth(): Int

    /**
     * 获取时长
     */
    fun getDuration(): Long

    /**
     * Registers a new layer of the given type and returns its id.
     */
    fun addLayer(layerType: Int): Int?

    /**
     * Sets the preview's log level; a later export takes it too.
     */
    fun setLogLevel(level: Int)

    fun setWatermark(resId: Int)

    /**
     * 释放资源: pauses the slide view and destroys it.
     */
    fun release()

    /**
     * The player callback (export events) and the view listener (preview events) each have their
     * own setter. They are registered separately.
     */
    fun setPlayerListener(callback: IPlayerCallback?)
    fun setViewListener(viewListener: IPlayerViewListener?)

    fun setResParam(resourceParam: SPResParam)

    fun setCanvasSize(canvasSize: Point)

    fun setStaticElements(staticElements: List<IStaticElement>?)

    fun setMusicConfig(config: IMusicConfig?)

    fun getSize(): Point

    fun getSlideHeight(): Int

    /**
     * A null position is allowed and is passed straight to the implementation.
     */
    fun seekTo(position: Float?)

    /**
     * 暂停
     */
    fun pause()

    /**
     * 释放所有资源
     */
    fun onDestroy()

    /**
     * 播放
     */
    fun play()

    fun setPlayerView(view: IPlayerDataListener)

    /**
     * Loads the template (resPath, fileName) into the preview and applies the watermark.
     */
    fun setSource(resPath: String, fileName: String, isAsset: Boolean)
}
