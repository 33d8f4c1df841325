/*
 * Handles pinch gestures for an EditTouchView, keeping all state on that view. onScaleBegin takes
 * the starting scale from currentView, onScale derives currentScale from it and applies it to the
 * front, stroke and mask image of each layer, and onScaleEnd stores the result for the next
 * gesture. When shrinking it also nudges offsetX and offsetY so part of the view stays on screen,
 * then reports screenRect to rectCallback if callbacks are enabled.
 */
package com.calnonex.component.staticedit.view

import android.view.ScaleGestureDetector

class TouchScaleListener(private val touchView: EditTouchView) : ScaleGestureDetector.OnScaleGestureListener {
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        touchView.run {
            if (currentView == null) return false

            // Growth is added as is, shrinking is weighted by the current scale: scaleFactor 0.9
            // with currentScale 2 gives -0.2, so a savedScale of 2 becomes 1.8.
            val focusScale = (detector.scaleFactor - 1).let { if (it >= 0) it else it * currentScale }
            currentScale = savedScale + focusScale

            for (layerView in layerViews) {
                layerView.frontStaticImageView?.let { applyScale(it, currentScale) }
                layerView.strokeImageView?.let { applyScale(it, currentScale) }
                layerView.maskImageView?.let { applyScale(it, currentScale) }
            }
            // 缩小时，保证视图至少有 keepDistance 的范围留在可见区域内
            if ((currentScale - savedScale) < 0) {
                val minSizeWidthOriginal = keepDistance
                val minSizeHeightOriginal = keepDistance
                val width = currentView!!.width * currentView!!.scaleX
                val height = currentView!!.height * currentView!!.scaleY
                // Visual left edge after scaling about the pivot: translationX 0, pivotX 100 and
                // scaleX 0.5 give outLeft 50.
                val outLeft = currentView!!.translationX - currentView!!.pivotX * (currentView!!.scaleX - 1)
                val outTop = currentView!!.translationY - currentView!!.pivotY * (currentView!!.scaleY - 1)
                val outRight = outLeft + width
                val outBottom = outTop + height
                val deltaX = when {
                    // Correction applies only when the view crosses exactly one side; if less than
                    // keepDistance stays visible it is pushed back in, so keepDistance 100 with
                    // outRight 60 gives deltaX 40.
                    outLeft < 0 && touchView.width - outRight > 0 || outLeft > 0 && touchView.width - outRight < 0 ->
                        if (outRight < minSizeWidthOriginal) {
                            maxOf(0f, (minSizeWidthOriginal - outRight))
                        } else {
                            if (touchView.width - outLeft < minSizeWidthOriginal) {
                                -maxOf(0f, (minSizeWidthOriginal - (touchView.width - outLeft)))
                            } else 0f
                        }
                    else -> 0f
                }

                val deltaY = when {
                    outTop < 0 && touchView.height - outBottom > 0 || outTop > 0 && touchView.height - outBottom < 0 ->
                        if (outBottom < minSizeHeightOriginal) {
                            maxOf(0f, (minSizeHeightOriginal - outBottom))
                        } else {
                            if (touchView.height - outTop < minSizeHeightOriginal) {
                                -maxOf(0f, (minSizeHeightOriginal - (touchView.height - outTop)))
                            } else 0f
                        }
                    else -> 0f
                }
                if (deltaX!=0f || deltaY!= 0f){
                    // Offsets accumulate across events and are applied to every layer together.
                    offsetX += deltaX
                    offsetY += deltaY
                    for (layerView in layerViews) {
                        layerView.frontStaticImageView?.let { applyTranslation(it, offsetX, offsetY) }
                        layerView.strokeImageView?.let { applyTranslation(it, offsetX, offsetY) }
                        layerView.maskImageView?.let { applyTranslation(it, offsetX, offsetY) }
                    }
                }
            }
            if (callbackEnabled){
                rectCallback?.invoke(touchView.screenRect())
            }
        }
        // Returning false keeps the detector from treating the event as handled, so scaleFactor
        // keeps accumulating from the gesture's start, which is why it is added to savedScale
        // rather than to currentScale.
        return false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        touchView.run {
            // Falls back to 1 when no view is selected; returning true lets the gesture proceed.
            savedScale = currentView?.scaleX ?: 1f
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        touchView.run {
            savedScale = currentScale
        }
    }
}
