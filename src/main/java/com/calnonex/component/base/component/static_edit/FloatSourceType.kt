package com.calnonex.component.base.component.static_edit

/**
 * Which parts of a floating source exist: the part above the picture, below it, or both.
 */
enum class FloatSourceType {
    ABOVE, BELOW, BOTH
}
