package com.calnonex.component.base.component.static_edit

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.calnonex.component.base.Component
import com.calnonex.component.base.component.static_edit.icellview.ILayer

interface StaticEditView: Component {
    fun setCallback(callback: StaticEditCallback)
    fun setConfig(config: StaticEditConfig2)
    /**
     * withData receives whether the view is ready.
     */
    fun onReady(withData: (ready: Boolean) -> Unit)
    fun hasLayer(layerId: String): Boolean
    /**
     * Result arrives through withData, not a return value; saveAsync works the same way.
     */
    fun loadAsync(layerId: String, withData: (reload: Boolean) -> Unit)
    fun setLayerVisible(layerId: String, visible: Boolean)
    fun getLayerBitmap(layerId: String, width: Int, height: Int): Bitmap?
    fun applyPair(pair: Pair<String, String>, layerId: String)
    /**
     * Nullable: handle null, or check hasLayer first.
     */
    fun getLayerView(layerId: String): StaticLayerView?
    val currentId: String?
    fun selectLayer(index: Int)
    fun saveAsync(layerId: String, withData: (save: Boolean) -> Unit)
    fun onSaved(withData: (save: Boolean) -> Unit)

    val layers: List<ILayer>
    val layerCount: Int
    fun getMediaItems(layerId: String): List<MediaResource>
    val storyConfig: IStoryConfig
    fun getAllMediaItems(): List<MediaResource>
    fun updateTexts(texts: List<Pair<String, String>>)
    fun refreshLayerRect(
        refreshContainerRect: Rect,
        refreshLayer: Int = 1,
        screenShotScale: Float = 0f,
        screenShotWith: Int = 0
    )

    /**
     * Takes three containers: main frame, background image, and floating-layer video.
     */
    fun attachViews(
        frameLayout: ViewGroup,
        drawBackgroundImage: ViewGroup,
        drawFloatLayerVideo: ViewGroup
    )

    fun addMediaItem(item: MediaResource)
    fun removeLayer(layerId: String)

    fun pause()
    fun resume()
    fun release()

    val duration2: Long
    val isPlaying: Boolean
    val containerView: View

}
