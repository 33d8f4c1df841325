/*
 * Declares the operations of a static edit component. These cover setting the callback and config,
 * attaching host view groups, and managing each layer's media, visibility and bitmaps. They also
 * cover running effects per layer and controlling playback. Effect results come back through
 * callbacks rather than return values, so callers must wait for withData before reading the
 * outcome.
 */
package com.calnonex.component.base.component.static_edit

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.calnonex.component.base.Component
import com.calnonex.component.base.component.static_edit.icellview.ILayer

/**
 * Extends Component, so any implementation also meets that interface's contract.
 */
interface StaticEditView: Component {
    fun setCallback(callback: StaticEditCallback)
    fun setConfig(config: StaticEditConfig2)
    fun setOnReady(withData: ((ready: Boolean) -> Unit)?)
    fun checkSystemSwitch(layerId: String): Boolean
    /**
     * Result arrives through withData, not a return value; retryProcessEffect works the same way.
     */
    fun processEffectByLayerId(layerId: String, withData: ((reload: Boolean) -> Unit)?)
    fun setLayerVisible(layerId: String, visible: Boolean)
    fun getLayerBitmap(layerId: String, width: Int, height: Int): Bitmap?
    fun addMediaItem(pair: Pair<String, String>, layerId: String)
    /**
     * Nullable: handle null, or check checkSystemSwitch first.
     */
    fun getLayerView(layerId: String): StaticLayerView?
    fun getCurrentId(): String?
    fun selectLayer(index: Int)
    fun retryProcessEffect(layerId: String, withData: (save: Boolean) -> Unit)
    /**
     * Unlike retryProcessEffect, this method accepts a null callback.
     */
    fun autoProcessEffect(withData: ((save: Boolean) -> Unit)?)

    fun getLayers(): List<ILayer>
    fun getColor(): Int
    fun getMediaItems(layerId: String): List<MediaResource>
    fun getCurrentStoryConfig(): IStoryConfig?
    fun getAllMediaItems(): List<MediaResource>
    fun setMediaPaths(texts: List<Pair<String, String>>)
    /**
     * The defaults let a caller pass only the container rect, with refreshLayer 1 and both
     * screenshot values zero.
     */
    fun refreshLayerRect(
        refreshContainerRect: Rect,
        refreshLayer: Int = 1,
        screenShotScale: Float = 0f,
        screenShotWith: Int = 0
    )

    fun attachViews(
        frameLayout: ViewGroup,
        drawBackgroundImage: ViewGroup,
        drawFloatLayerVideo: ViewGroup
    )

    /**
     * addMediaItem has two overloads. The other one takes a path pair plus a layerId, while this
     * one takes a MediaResource that carries its own id.
     */
    fun addMediaItem(item: MediaResource)
    fun removeLayer(layerId: String)

    fun pause()
    fun resume()
    fun release()

    fun getDuration(): Long
    fun isPlaying(): Boolean
    fun getContainerView(): View?

}
