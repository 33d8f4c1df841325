/*
 * Pairs an IAction with whether it succeeded; success is read only through isSuccess().
 */
package com.calnonex.component.base.component.static_edit

import com.calnonex.component.base.component.static_edit.icellview.IAction

data class ActionResult(private var success: Boolean, val action: IAction) {
    fun isSuccess(): Boolean {
        return success;
    }
}
