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

    fun setAutoPlay(autoPlay: Boolean)

    /**
     * 设置播放类型 循环播放
     */
    fun setLoop(isLoop: Boolean)

    /**
     * 设置播放类型 播完停留在最后一帧
     */
    fun setRepeat(isRepeat: Boolean)

    /**
     * 播放
     */
    fun play()

    /**
     * Where the watermark is drawn, as fractions of the output size.
     */
    fun setWatermarkRect(rect: RectF)

    /**
     * Positions one indexed element, while setRect sizes the whole playback area.
     */
    fun setRectAt(index: Int, rect: RectF?)

    /**
     * 设置播放器播放的视频资源
     */
    fun setPath(path: String)

    /**
     * Supplies the bitmap for the indexed element, together with its rectangle.
     */
    fun setBitmapAt(index: Int, bitmap: Bitmap, rect: RectF?)

    /**
     * 暂停
     */
    fun pause()

    /**
     * 停止
     */
    fun stop()

    /**
     * 释放资源
     */
    fun release()

    /**
     * 静音
     */
    fun setMute(isMute: Boolean)

    /**
     * 保持暂停状态
     */
    fun setFrozen(isFrozen: Boolean)

    /**
     * 获取当前时间
     */
    fun getCurrentPosition(): Int

    /**
     * 获取时长
     */
    fun getDuration(): Long

    /**
     * 根据输入路径获取对应的时间点
     */
    fun getFrameTime(position: Int): Int?

    /**
     * 跳转到进度
     */
    fun setProgress(time: Int)

    fun setWatermark(resId: Int)

    /**
     * 初始化资源
     */
    fun prepare()

    /**
     * Player events, view events and data events each have their own listener setter. They are
     * registered separately.
     */
    fun setPlayerListener(callback: IPlayerCallback?)
    fun setViewListener(viewListener: IPlayerViewListener?)

    fun setResParam(resourceParam: SPResParam)

    fun setCanvasSize(canvasSize: Point)

    fun setStaticElements(staticElements: List<IStaticElement>?)

    fun setMusicConfig(config: IMusicConfig?)

    fun getSize(): Point

    fun getElementCount(): Int

    /**
     * A null volume is allowed and is passed straight to the implementation.
     */
    fun setVolume(newVolume: Float?)

    fun resume()

    /**
     * 释放所有资源
     */
    fun onDestroy()

    /**
     * 清理内存占用
     */
    fun clearCache()

    fun setDataListener(dataListener: IPlayerDataListener)

    fun setFontConfig(name: String, fontUrl: String, withTimeColon: Boolean)
}
