/*
 * Renders a filter over a bitmap. It attaches an EditRenderView to a container view and configures
 * that view's FilterParam, then posts a FilterRenderTask 100 ms later to draw the result. Each
 * render call builds a FilterConfig and attaches a fresh render view, so renderView, filterIndex
 * and renderParam are refilled on every call. release clears them, and FilterResultCallback calls
 * it once the result has been handed out.
 */
package com.calnonex.filter.component

import android.graphics.Bitmap
import android.view.ViewGroup
import com.cydelor.mediabridgelib.bean.Filter
import com.cydelor.render.param.FilterParam
import com.cydelor.render.view.EditRenderView
import com.calnonex.component.base.core.filter.FilterModule
import com.calnonex.component.base.core.filter.FilterRenderer
import com.calnonex.component.base.core.filter.OnePixelHolder

class FilterComponent : FilterRenderer {

    private var config: OnePixelHolder? = null
    private var listener: FilterModule? = null

    /**
     * 渲染引擎
     */
    private var renderView: EditRenderView? = null

    /**
     * 滤镜引擎模式
     */
    private var filterIndex: Int = 0

    /**
     * 引擎数据处理类
     */
    private var renderParam: FilterParam? = null

    private val bitmaps = mutableListOf<Bitmap>()

    /**
     * 引擎初始化
     */
    private fun attachRenderView() {
        config?.let { config ->
            config.onePixelView?.let { container ->
                renderView = EditRenderView(container.context)
                val params = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                config.onePixelView?.addView(renderView, params)
                // Parameters are read only after the view exists, because applyRenderParams takes
                // all of its values from renderView.
                applyRenderParams()
            }
        }
        listener?.let {
            it.initialize()
        }
    }

    /**
     * 引擎参数应用
     */
    private fun applyRenderParams() {
        renderView?.let {
            // The returned index chooses which FilterParam getParam returns, and render later
            // passes it to setEngineMode.
            filterIndex = it.getStateCount(107, 0)
            // 获取渲染引擎的参数值
            renderParam = it.getParam(filterIndex) as FilterParam?
            // 是否加密
            if (renderParam != null && config != null) {
                // Copies the holder's needDecrypt flag, which FilterConfig sets to true unless
                // told otherwise.
                renderParam!!.isEncrypt = config!!.needDecrypt
            }
            it.onResume()
        }
    }

    fun setConfig(config: OnePixelHolder) {
        this.config = config
        attachRenderView()
    }

    override fun render(
        layout: ViewGroup,
        previewSubject: Boolean,
        filter: Filter,
        sourceBitmap: Bitmap,
        strength: Float,
        finishBlock: (Bitmap) -> Unit
    ) {
        // Setting the config here attaches a new render view to layout, so renderParam below
        // belongs to that new view.
        this.setConfig(FilterConfig(layout, previewSubject))
        // The engine works on a mutable ARGB_8888 copy, and sourceBitmap itself is handed to no
        // other call.
        var bitmapCopy = sourceBitmap.copy(Bitmap.Config.ARGB_8888,true)

        // If getParam returned null, the filter path, enabled flag and strength are not applied.
        renderParam?.let { param ->
            // 设置滤镜的文件路径
            param.resPath = filter.path
            param.enabled = true
            param.strength = strength
        }


        renderView?.let {
            it.setImage(bitmapCopy)
            it.setEngineMode(filterIndex)
            it.registerTextureListener()
            // The task draws into a new bitmap after the 100 ms delay and passes that bitmap to
            // finishBlock through FilterResultCallback.
            it.postDelayed(FilterRenderTask(it, this, bitmapCopy ,finishBlock), 100)
        }
    }

    /**
     * Empties the container and drops the view, so the next render must attach a new one.
     */
    fun release() {
        config?.let {
            it.onePixelView?.removeAllViews()
            it.onePixelView = null
        }
        renderView?.init()
        renderView = null
     }
}
