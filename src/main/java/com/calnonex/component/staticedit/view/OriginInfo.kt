/*
 * Holds a view's X and Y translation and its scale as one value.
 */
package com.calnonex.component.staticedit.view

data class OriginInfo(
        val originViewTranslateX: Float,
        val originViewTranslateY: Float,
        val originViewScale: Float)
