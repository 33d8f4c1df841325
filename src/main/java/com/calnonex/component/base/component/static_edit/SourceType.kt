/*
 * Tells FloatSource whether its paths are asset folders or local paths.
 */
package com.calnonex.component.base.component.static_edit

enum class SourceType {
    ASSEST, LOCAL
}
