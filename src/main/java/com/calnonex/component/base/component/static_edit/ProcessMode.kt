package com.calnonex.component.base.component.static_edit

/**
 * LOOSE reports false at once while auto effects still run, and true when they end.
 */
enum class ProcessMode {
    LOOSE
}
