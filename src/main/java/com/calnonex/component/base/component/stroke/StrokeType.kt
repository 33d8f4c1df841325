package com.calnonex.component.base.component.stroke

/**
 * Stroke kinds as StaticElement.strokeType stores them (0 pure colour, 1 pattern); NONE is no stroke.
 */
enum class StrokeType(val value: Int) {
    NONE(-1)
}
