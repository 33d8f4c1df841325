package com.calnonex.component.base.component.static_edit

/**
 * A template's compose.json: its length in milliseconds and the timed layers (audio, text, ...).
 */
class ComposeBean(
    val layers: List<ComposeLayer> = emptyList(),
    val lifetime: Long = 0
) {
    class ComposeLayer(
        val id: Int = 0,
        val type: String = "",
        val path: String = "",
        val startTime: Long = 0
    )
}
