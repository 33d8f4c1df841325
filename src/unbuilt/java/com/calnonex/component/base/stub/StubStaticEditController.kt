package com.calnonex.component.base.stub

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.base.component.static_edit.StaticEditCallback
import com.calnonex.component.base.component.static_edit.StaticEditConfig2
import com.calnonex.component.base.component.static_edit.StaticEditView
import com.calnonex.component.base.component.static_edit.StaticLayerView
import com.calnonex.component.base.component.static_edit.icellview.ILayer

/**
 * 静态编辑高级功能容器 (Stub)
 */
class StubStaticEditController : StaticEditView {
    override fun getMediaItems(layerId: String): List<com.calnonex.component.base.component.static_edit.MediaResource> = TODO("Not yet implemented")
    override fun getAllMediaItems(): List<com.calnonex.component.base.component.static_edit.MediaResource> = TODO("Not yet implemented")
    override fun getLayerBitmap(layerId: String, width: Int, height: Int): Bitmap? = TODO("Not yet implemented")
    override fun getCurrentId(): String? = TODO("Not yet implemented")
    override fun setConfig(config: StaticEditConfig2) {
        TODO("Not yet implemented")
    }
    override fun selectLayer(index: Int) {
        TODO("Not yet implemented")
    }
    override fun getLayers(): List<ILayer> = TODO("Not yet implemented")
    override fun removeLayer(excludeLayerId: String) {
        TODO("Not yet implemented")
    }
    override fun getLayerView(layerId: String): StaticLayerView? = TODO("Not yet implemented")
    override fun applyPair(imgPath: Pair<String, String>, layerId: String) {
        TODO("Not yet implemented")
    }
    override fun updateTexts(imgPaths: MutableList<Pair<String, String>>) {
        TODO("Not yet implemented")
    }
    override fun setLayerVisible(layerId: String, visible: Boolean) {
        TODO("Not yet implemented")
    }
    override fun hasLayer(layerId: String): Boolean = TODO("Not yet implemented")
    /**
     * The exception is thrown before finishBlock could run, so a caller waiting on this callback
     * gets neither true nor false.
     */
    override fun loadAsync(layerId: String, finishBlock: ((Boolean) -> Unit)?) {
        TODO("Not yet implemented")
    }
    /**
     * As with loadAsync, the non-null finishBlock is never called, because the body throws first.
     */
    override fun saveAsync(layerId: String, finishBlock: (Boolean) -> Unit) {
        TODO("Not yet implemented")
    }
    override fun getStoryConfig(): IStoryConfig? = TODO("Not yet implemented")
    override fun addMediaItem(layerData: com.calnonex.component.base.component.static_edit.MediaResource) {
        TODO("Not yet implemented")
    }
    override fun attachViews(staticEditViewContainer: ViewGroup, staticEditTouchViewContainer: ViewGroup, selectedRectContainer: ViewGroup) {
        TODO("Not yet implemented")
    }
    /**
     * The callback is never stored, so no StaticEditCallback events come from this class.
     */
    override fun setCallback(callback: StaticEditCallback?) {
        TODO("Not yet implemented")
    }
    override fun refreshLayerRect(rect: Rect, index: Int, scale: Float, flags: Int) {
        TODO("Not yet implemented")
    }
    override fun getDuration(): Long = TODO("Not yet implemented")
    /**
     * The readiness and save callbacks are not invoked either way, because both bodies throw
     * before reaching them.
     */
    override fun onReady(finishBlock: ((Boolean) -> Unit)?) {
        TODO("Not yet implemented")
    }
    override fun onSaved(finishBlock: ((Boolean) -> Unit)?) {
        TODO("Not yet implemented")
    }
    override fun pause() {
        TODO("Not yet implemented")
    }
    override fun resume() {
        TODO("Not yet implemented")
    }
    override fun getContainerView(): View? = TODO("Not yet implemented")
    override fun getLayerCount(): Int = TODO("Not yet implemented")
    override fun isPlaying(): Boolean = TODO("Not yet implemented")
    /**
     * Release throws as well, so a caller that releases this view during teardown receives
     * NotImplementedError there too.
     */
    override fun release() {
        TODO("Not yet implemented")
    }
}
