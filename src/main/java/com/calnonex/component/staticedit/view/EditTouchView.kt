/*
 * Drags and pinch-scales the image views of one group of layer views, while remembering the
 * transforms of groups shown earlier. showLayer must run first: it saves the previous group's
 * views and base transform, centers the pivots of the new views' children, takes the first front
 * image as the reference view and records its base offset and scale. onTouch passes each event to
 * a scale detector with a TouchScaleListener, then to handleTouch. handleTouch moves every front,
 * stroke and mask image of the group together, keeping keepDistance pixels of the reference view
 * inside its parent. restoreTransforms puts all groups back to their saved transforms, and reset
 * drops the state.
 */
package com.calnonex.component.staticedit.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup

import androidx.core.view.children

import com.calnonex.component.base.component.static_edit.StaticLayerView
import com.calnonex.component.staticedit.R

@SuppressLint("ClickableViewAccessibility")
class EditTouchView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), View.OnTouchListener {

    private var parentView: View? = null
    /**
     * Front image of the first shown layer view; touches are ignored while it is null, and its
     * transform drives the bounds checks and screenRect.
     */
    internal var currentView: View? = null
    /**
     * Running translation written to every image view of the group; it is resynced from
     * currentView in showLayer and restoreTransforms.
     */
    internal var offsetX = 0f
    internal var offsetY = 0f
    /** 当前图层缩放值（scaleX） **/
    internal var currentScale = 1f
    /**
     * Set to currentScale whenever a layer is shown.
     */
    internal var savedScale = 1f
    private var lastTouchX: Float = 0f
    private var lastTouchY: Float = 0f
    /**
     * Set on the first handled touch and cleared only by reset.
     */
    private var touched = false
    /**
     * Receives currentView's screen rect after each drag step, but only while callbackEnabled is
     * true.
     */
    var rectCallback: ((Rect) -> Unit)? = null
    internal var callbackEnabled: Boolean = false
    /**
     * Minimum part of currentView kept inside the parent while dragging, for example 180 px at
     * density 3.
     */
    var keepDistance = 60 * resources.displayMetrics.density // 转换为像素
    private var activePointerId = MotionEvent.INVALID_POINTER_ID

    /**
     * Views of the group now being edited; their front, stroke and mask images all move together.
     */
    internal val layerViews = mutableListOf<StaticLayerView>()
    /**
     * Per layer id, a copy of the views of an earlier group, written when showLayer switches away
     * from it.
     */
    internal val layerViewsMap = mutableMapOf<String, MutableList<StaticLayerView>>()
    /**
     * Per layer id, the base translation and scale of an earlier group; only the first record for
     * an id is kept.
     */
    private val layerTransforms = mutableMapOf<String, OriginInfo>()
    /**
     * Ids of earlier groups in the order they were left, without duplicates; restoreTransforms
     * walks this order.
     */
    private val layerIds = mutableListOf<String>()
    private var translateEnabled = true
    private var scaleEnabled = true

    private var scaleDetector: ScaleGestureDetector? = null
    /**
     * Empty until the first showLayer, so the first call has no previous group to save.
     */
    private var currentLayerId = ""
    /**
     * currentView's translation and scale when its group was shown; restoreTransforms returns the
     * group to these.
     */
    private var baseOffsetX = 0f
    private var baseOffsetY = 0f
    private var baseScale = 0f
    /**
     * Reference for applyScale's limits of 0.5 to 4 times this value.
     */
    private var baseScaleFactor = 0f

    init {

        // 设置触摸监听器
        setOnTouchListener(this)
        // 初始化缩放检测器
        scaleDetector = ScaleGestureDetector(context, TouchScaleListener(this))
        // Gives applyScale the limits 0.5 to 4 before any layer is shown.
        baseScaleFactor = 1f
    }


    /**
     * Returns false without consuming the event when no layer is shown. The scale detector sees
     * the event before handleTouch, so isInProgress already reflects it.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        currentView ?: return false
        touched = true

        if (scaleEnabled) {
            scaleDetector?.onTouchEvent(event)
        }
        if (translateEnabled) {
            handleTouch(event)
        }
        return true
    }

    fun setScaleEnabled(enable: Boolean) {
        scaleEnabled = enable
    }

    fun setTranslateEnabled(enable: Boolean) {
        translateEnabled = enable
    }

    /**
     * Top-left is currentView's on-screen location; width and height are its scaled size, cut to
     * whole pixels. With no currentView the rect is all zeros.
     */
    internal fun screenRect(): Rect {
        val rect = Rect()
        val location = IntArray(2)
        currentView?.getLocationOnScreen(location)

        val width = (currentView?.let { it.width * it.scaleX } ?: 0f)
        val height = (currentView?.let { it.height * it.scaleY } ?: 0f)

        rect.set(location[0], location[1], location[0] + width.toInt(), location[1] + height.toInt())

        return rect
    }

    /**
     * Moves the pivot to the view's center and shifts the translation to make up for it. Example:
     * width 100, scaleX 2, pivot 0 gives the new pivot 50 and translationX += 100 - 50 = 50.
     */
    fun centerPivot(view: View) {

        val viewWidth = view.width
        val viewHeight = view.height
        val scaledWidth = viewWidth * view.scaleX
        val scaledHeight = viewHeight * view.scaleY
        val originalPivotX = view.pivotX
        val originalPivotY = view.pivotY
        val newPivotX = viewWidth / 2f
        val newPivotY = viewHeight / 2f

        // 设置新的 pivot 点
        view.pivotX = newPivotX
        view.pivotY = newPivotY

        // pivot 的变化量，未变化时无需补偿平移
        val pivotDeltaX = view.pivotX - originalPivotX
        val pivotDeltaY = view.pivotY - originalPivotY
        // The pivot was already centered, so the translation stays as it is and repeated calls do
        // not shift the view.
        if (pivotDeltaX == 0f && pivotDeltaY == 0f) return

        if (originalPivotX == 0f || view.pivotX == 0f || originalPivotX * 2 == scaledWidth || originalPivotY * 2 == scaledHeight) {
            val scaledCenterX = scaledWidth / 2f
            val scaledCenterY = scaledHeight / 2f
            view.translationX += scaledCenterX - newPivotX
            view.translationY += scaledCenterY - newPivotY
        } else {
            // Keeps the displayed position: the shift is the pivot change times (scale - 1).
            view.translationX += pivotDeltaX * (view.scaleX - 1f)
            view.translationY += pivotDeltaY * (view.scaleY - 1f)
        }


    }

    /**
     * Sets the current group back to the base values from showLayer, then each earlier group to
     * its saved transform. All scales are clamped with the current baseScaleFactor. Last, it syncs
     * offset and scale from currentView so the next drag continues from there.
     */
    fun restoreTransforms() {
        for (layerView in layerViews) {
            layerView.frontStaticImageView?.let { imgView ->
                applyTranslation(imgView, baseOffsetX, baseOffsetY)
                applyScale(imgView, baseScale)
            }
            layerView.strokeImageView?.let {
                applyTranslation(it, baseOffsetX, baseOffsetY)
                applyScale(it, baseScale)
            }
            layerView.maskImageView?.let {
                applyTranslation(it, baseOffsetX, baseOffsetY)
                applyScale(it, baseScale)
            }
        }

        for (layerId in layerIds) {
            val transform = layerTransforms[layerId] ?: continue
            val layerViews = layerViewsMap[layerId] ?: continue
            for (layerView in layerViews) {
                layerView.frontStaticImageView?.let { imgView ->
                    applyTranslation(imgView, transform.originViewTranslateX, transform.originViewTranslateY)
                    applyScale(imgView, transform.originViewScale)
                }
                layerView.strokeImageView?.let {
                    applyTranslation(it, transform.originViewTranslateX, transform.originViewTranslateY)
                    applyScale(it, transform.originViewScale)
                }
                layerView.maskImageView?.let {
                    applyTranslation(it, transform.originViewTranslateX, transform.originViewTranslateY)
                    applyScale(it, transform.originViewScale)
                }
            }
        }
        currentView?.let {
            offsetX = it.translationX
            offsetY = it.translationY
            currentScale = it.scaleX
        }
    }

    internal fun applyScale(view: View, scale: Float) {
        // Example: with baseScaleFactor 1, a scale of 5 becomes 4 and 0.3 becomes 0.5; both axes
        // get the same value.
        val newScale = scale.coerceAtMost(baseScaleFactor * 4f).coerceAtLeast(baseScaleFactor * 0.5f)
        view.apply {
            scaleX = newScale
            scaleY = newScale
        }
    }

    internal fun applyTranslation(view: View, x: Float, y: Float) {
        view.apply {
            translationX = x
            translationY = y
        }
    }

    private fun handleTouch(event: MotionEvent) {
        currentView ?: return
        parentView ?: return
        val action = event.action
        // Masking removes the pointer index so that POINTER_UP matches for any finger.
        when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.x
                lastTouchY = event.y
                activePointerId = event.getPointerId(0)
            }

            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = event.findPointerIndex(activePointerId)
                // The tracked pointer is missing, for example after UP set it to
                // INVALID_POINTER_ID.
                if (pointerIndex == -1) return
                val x = event.getX(pointerIndex)
                val y = event.getY(pointerIndex)

                // 如果缩放手势正在进行中（或没有缩放检测器），跳过平移逻辑
                if (scaleDetector?.isInProgress != false) {
                    lastTouchX = x
                    lastTouchY = y
                    return
                }

                var deltaX = x - lastTouchX
                var deltaY = y - lastTouchY
                val minVisible = keepDistance

                // 计算实际尺寸
                val realWidth = currentView!!.width * currentView!!.scaleX
                val realHeight = currentView!!.height * currentView!!.scaleY
                // Left and top edges after scaling about the pivot, relative to the view's layout
                // position, which is not added. Example: width 100, pivot 50, scale 2, translation
                // 0 gives a left edge of -50 and a right edge of 150.
                val displayLeft = currentView!!.translationX - currentView!!.pivotX * (currentView!!.scaleX - 1)
                val displayTop = currentView!!.translationY - currentView!!.pivotY * (currentView!!.scaleY - 1)

                // X轴边界处理
                when {
                    // Keeps the right edge at least minVisible from the parent's left. Example:
                    // rightEdge 200, minVisible 180, deltaX -50 gives 150 < 180, so deltaX becomes
                    // -20.
                    deltaX < 0 -> { // 向左移动
                        val rightEdge = displayLeft + realWidth
                        when {
                            // 已完全离开左边界
                            rightEdge <= minVisible -> deltaX = 0f
                            // 移动后会离开左边界
                            rightEdge + deltaX < minVisible -> deltaX = minVisible - rightEdge
                        }
                    }

                    // Only checked while the left edge is right of 0. Example: parent 1080,
                    // displayLeft 880, minVisible 180, deltaX 50 gives 150 < 180, so deltaX
                    // becomes 20.
                    deltaX > 0 && displayLeft > 0 -> { // 向右移动
                        when {
                            // 已完全离开右边界
                            parentView!!.width - displayLeft <= minVisible -> deltaX = 0f
                            // 移动后会离开右边界
                            parentView!!.width - displayLeft - deltaX < minVisible ->
                                deltaX = (parentView!!.width - displayLeft - minVisible)
                        }
                    }
                }

                // Y轴边界处理（同理）
                when {
                    // Same rule vertically: the bottom edge stays minVisible below the parent's
                    // top, and the top edge stays minVisible above its bottom.
                    deltaY < 0 -> {
                        val bottomEdge = displayTop + realHeight
                        when {
                            bottomEdge <= minVisible -> deltaY = 0f
                            bottomEdge + deltaY < minVisible -> deltaY = minVisible - bottomEdge
                        }
                    }

                    deltaY > 0 && displayTop > 0 -> {
                        val topEdgeToBottom = parentView!!.height - displayTop
                        when {
                            topEdgeToBottom <= minVisible -> deltaY = 0f
                            topEdgeToBottom - deltaY < minVisible ->
                                deltaY = (parentView!!.height - displayTop - minVisible)
                        }
                    }
                }

                // 应用平移
                offsetX += deltaX
                offsetY += deltaY

                // Every image gets the same absolute translation, so images that started with
                // other translations line up with currentView.
                for (layerView in layerViews) {
                    layerView.frontStaticImageView?.let {
                        applyTranslation(it, offsetX, offsetY)
                    }
                    layerView.strokeImageView?.let {
                        applyTranslation(it, offsetX, offsetY)
                    }
                    layerView.maskImageView?.let {
                        applyTranslation(it, offsetX, offsetY)
                    }
                }
                if (callbackEnabled) {
                    rectCallback?.invoke(screenRect())
                }
                lastTouchX = x
                lastTouchY = y
            }

            // Clearing the id makes later MOVE events do nothing until the next DOWN.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID
            }

            MotionEvent.ACTION_POINTER_UP -> {
                val pointerIndex = (action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = event.getPointerId(pointerIndex)
                // When the tracked finger lifts, tracking switches to index 0 or 1. The last
                // position is reset to avoid a jump.
                if (pointerId == activePointerId) {
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    lastTouchX = event.getX(newPointerIndex)
                    lastTouchY = event.getY(newPointerIndex)
                    activePointerId = event.getPointerId(newPointerIndex)
                }
            }
        }
    }

    /**
     * Does nothing if views is empty or its first item has no front image. Otherwise it stores the
     * previous group and makes views the new group.
     */
    fun showLayer(
        layerId: String,
        views: List<StaticLayerView>,
        enableCallback: Boolean,
    ) {
        if (views.isNotEmpty() && views[0].frontStaticImageView != null) {
            callbackEnabled = enableCallback
            if (currentLayerId.isNotEmpty()) {
                if (!layerIds.contains(currentLayerId)) {
                    layerIds.add(currentLayerId)
                }
                if (layerViews.isNotEmpty()) {
                    // This list is cleared and refilled with a copy because layerViews itself is
                    // cleared below.
                    layerViewsMap.getOrPut(currentLayerId) { mutableListOf() }.run {
                        clear()
                        addAll(layerViews)
                    }
                    if (layerTransforms[currentLayerId] == null) {
                        layerTransforms[currentLayerId] = OriginInfo(
                            originViewTranslateX = baseOffsetX, originViewTranslateY = baseOffsetY, originViewScale = baseScale
                        )
                    }
                }
            }

            currentLayerId = layerId
            layerViews.clear()
            layerViews.addAll(views)
            for (layerView in views) {
                // Each StaticLayerView is cast to ViewGroup. Clickable children lose their click
                // and touch listeners, and every child gets a centered pivot.
                for (view in (layerView as ViewGroup).children) {
                    if (view.isClickable) {
                        view.setOnClickListener(null)
                        view.setOnTouchListener(null)
                    }

                    centerPivot(view)
                }
            }

            currentView = layerViews[0].frontStaticImageView!!
            // The parent of the front image must be a View; a null parent makes this cast throw.
            parentView = currentView!!.parent as View
            currentScale = currentView!!.scaleX // 更新当前图层的初始值
            savedScale = currentScale

            // Cached in a view tag, so it is worked out only the first time this view is shown. If
            // the scaled width or the scaled height equals the parent's, the factor is the current
            // scale. Example: 540 wide at scale 2 in a 1080 parent gives 2, which allows scales
            // from 1 to 8; otherwise the factor is 1.
            baseScaleFactor = if (currentView!!.getTag(R.id.view_scaled_tag) == null) {
                val scaleFactor =
                    if ((currentView!!.width * currentView!!.scaleX) != parentView!!.width.toFloat() && (currentView!!.height * currentView!!.scaleY) != parentView!!.height.toFloat()) {
                        1f
                    } else {
                        currentScale
                    }
                currentView!!.setTag(R.id.view_scaled_tag, scaleFactor)
                scaleFactor
            } else {
                currentView!!.getTag(R.id.view_scaled_tag) as Float
            }

            // Read after centerPivot has changed the translations, so the base matches the
            // centered pivot.
            offsetX = currentView!!.translationX
            offsetY = currentView!!.translationY
            baseOffsetX = offsetX
            baseOffsetY = offsetY
            baseScale = currentScale
        }

    }

    /**
     * Does not clear layerViewsMap, the base values or baseScaleFactor. Because currentLayerId
     * becomes empty, the next showLayer saves nothing.
     */
    fun reset() {
        layerViews.clear()
        layerIds.clear()
        layerTransforms.clear()
        currentView = null
        parentView = null
        touched = false
        currentLayerId = ""
        callbackEnabled = false
    }

    fun isTouched() = touched

}
