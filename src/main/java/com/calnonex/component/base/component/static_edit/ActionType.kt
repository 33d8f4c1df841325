/*
 * Lists the edit actions, each carrying the lowercase string that names it as type.
 */
package com.calnonex.component.base.component.static_edit

enum class ActionType(val type: String) {
    SEGMENT("segment"),
    FILTER("filter"),
    FILTER_BUILT_IN("filter_built_in"),
    STYLE_TRANSFORM("style_transform"),
    BOKEH("bokeh"),
    BLUR("blur"),
    OUTLINE("outline")
}
