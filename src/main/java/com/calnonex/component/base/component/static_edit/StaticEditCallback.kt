package com.calnonex.component.base.component.static_edit

import com.calnonex.component.base.Initializer

/**
 * Extends Initializer, so implementations also provide its members.
 */
interface StaticEditCallback: Initializer {
    fun onResult(result: String)
    fun onCancel()

    /**
     * A filled cell was tapped for editing.
     */
    fun onEditClick() {}
}
