/*
 * Mutable holder for a stroke result: type, width, default-stroke flag, resource and resource
 * index, all nullable.
 */
package com.calnonex.component.base.component.stroke

data class StrokeResultInfo(
    var strokeType: Int?,
    var strokeWidth: Float?,
    var isUseDefaultStroke: Boolean?,
    var strokeRes: String?,
    var strokeResIndex: Int?
)
